/*
 * Builds the about popup. The HTML text is read whole from a raw resource as UTF-8 and loaded into
 * a WebView, and that view becomes the body of an AlertDialog with a close button. The constructor
 * is private and only stores the context, so callers go through the static factory.
 */
package br.com.elsato.android.bingodroid.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import br.com.elsato.android.bingodroid.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AboutDialog {

	private static final String TAG = "AboutDialog";

	private Context mContext;

	private AboutDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * Interface para gerar o popup com as informacoes da aplicacao.
	 * 
	 * @param context
	 *            o contexto desta aplicacao.
	 * @return um objeto Dialog.
	 */
	public static Dialog getAboutDialog(Context context) {
		return new AboutDialog(context).makeAboutDialog();
	}

	private Dialog makeAboutDialog() {
		String aboutText = getAboutFromResources();

		WebView webView = new WebView(mContext);
		webView.loadData(aboutText, "text/html", "utf-8");

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setTitle(R.string.about).setView(webView)
				.setPositiveButton(R.string.close, null);

		return builder.create();
	}

	/**
	 * Reads chunks of up to 65536 chars until read returns -1; a zero-length read is skipped, not
	 * taken as the end. On an IOException the error is logged and an empty string is returned, so
	 * the dialog still opens, with a blank body.
	 */
	private String getAboutFromResources() {
		InputStream iis = null;
		try {
			iis = mContext.getResources().openRawResource(R.raw.about);
			char[] buffer = new char[65536];
			StringBuilder sb = new StringBuilder();
			Reader in = new InputStreamReader(iis, "utf-8");
			int read;
			do {
				read = in.read(buffer, 0, buffer.length);
				if (read > 0) {
					sb.append(buffer, 0, read);
				}
			} while (read >= 0);
			
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Error when reading about text from raw resources.", e);
		} finally {
			if (iis != null) {
				try {
					iis.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "Error when reading about text from raw resources.", e);
				}
			}
		}
		
		return "";
	}
}
