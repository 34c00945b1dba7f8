package com.galravia.sip2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvatra.log.LogStorage;
import com.jalvatra.log.LogStreamException;
import com.jalvatra.log.LogStreamHandler;
import com.jalvatra.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes the log read from the storage into a zip file and opens the e-mail chooser with it.
 */
class LogMailSender implements LogStreamHandler {
	final Context context;
	final String email;
	final String description;

	LogMailSender(Context context, String email, String description) {
		this.context = context;
		this.email = email;
		this.description = description;
	}

	@Override
	public void handle(LogStorage storage, InputStream stream) {
		File zip = null;

		try {
			// Prefers the external cache and falls back to the internal one when that is
			// unavailable.
			File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
			File log = new File(dir, "log.txt");
			// Both log.txt and log.zip are overwritten on each send.
			FileOutputStream out = new FileOutputStream(log);
			try {
				byte[] data = new byte[2048];
				int count;
				while ((count = stream.read(data)) != -1) {
					out.write(data, 0, count);
				}
			} finally {
				// Both streams are closed even when copying fails.
				out.close();
				stream.close();
			}

			Set files = new HashSet();
			files.add(log);
			zip = new File(dir, "log.zip");
			FileZipper.zipFiles(files, zip.getAbsolutePath());
		} catch (Exception e) {
			Logger.error("LogMailSender cannot write the log", e);
			zip = null;
		}

		send(zip);
	}

	@Override
	public void handle(LogStorage storage, LogStreamException error) {
		Logger.warn("LogMailSender cannot read the log: " + error);
		send(null);
	}

	final void send(File attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, DeviceInfo.sysLogTitle);
		intent.putExtra(Intent.EXTRA_TEXT, "From: " + email + "\n\n" + description);

		if (attachment != null)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));

		Intent chooser = Intent.createChooser(intent, DeviceInfo.sysLogTitle);
		// Needed because the context is the application context, not an activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
