/*
 * Downloads and unpacks the score files for one language, and switches a score mode on or off once
 * those files are present. The constructor picks a language folder under Settings.appDataDir and
 * reads that language's link list from a string-array resource. switchMode calls isDownloaded,
 * which treats an "isOK.dat" marker in the folder as a finished download; without it, a dialog
 * offers to start a DownloadTask. The task shows a progress dialog and fetches each link through
 * FileDownloader. It unpacks each archive, keeps only .svg files, writes the marker, and then
 * calls a DownloadListener that flips Settings.scoreEnabled, refreshes the pager and saves the
 * flag.
 */
package com.OBDALIO.MYJW.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.util.FileDownloader;
import com.OBDALIO.MYJW.util.FileDownloader.DownloadListener;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

public class ScoreDownloader {


	/**
	 * Stays null when the resource lookup in the constructor throws, because that catch ignores
	 * the error.
	 */
	private String[] links;
	public File directory;
	private Context context;

	public ScoreDownloader(Context c, String lang) {
		context = c;
		// One folder per language code, e.g. lang "es" gives appDataDir/es; findFileByIndex and
		// isDownloaded both read this folder.
		directory = new File(Settings.appDataDir, lang);

		try {
			// Get fileList from resource
			int resId = context.getResources().getIdentifier(lang + "_jwpub", "array", Central.activity.getPackageName());
			links = context.getResources().getStringArray(resId);

		} catch (Exception e) {
		}

	}

	private void startDownload(DownloadListener dl) {
		// AsyncTask.execute wraps the links array as the single varargs element, so downloadAll
		// reads it as links[0].
		new DownloadTask(context, directory, dl).execute(links);
	}

	/**
	 * mkdir creates only the last folder level and returns false if the parent is missing or the
	 * folder already exists; isDownloaded ignores the result.
	 */
	private boolean createDirectory() {
		boolean mOk = false;
		try {
			mOk = directory.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mOk;
	}

	/**
	 * Returns the name of the first file, in listFiles order, whose name contains the fragment at
	 * index in svg_map, or in nsvg_map when the folder name starts with "n"; null when none
	 * matches. The folder must exist and index must be inside the array, or the loop throws.
	 */
	public String findFileByIndex(int index) {
		String found = null;
		// get files
		for (File file : directory.listFiles()) {
			if (!directory.getName().startsWith("n")) {
				if (file.getName().contains(context.getResources().getStringArray(R.array.svg_map)[index])) {
					found = file.getName();
					break;
				}
			} else {
				if (file.getName().contains(context.getResources().getStringArray(R.array.nsvg_map)[index])) {
					found = file.getName();
					break;
				}
			}
		}
		return found;
	}


	/**
	 * Runs downloadAll on a worker thread; the progress dialog is created in onPreExecute on the
	 * main thread, and worker-side updates reach it through Handler posts to the main looper.
	 */
	class DownloadTask extends AsyncTask<String[], String, Object[]> {

		private Context context;
		private File targetDir;
		/**
		 * Written by the stop button on the main thread and read by downloadAll on the worker,
		 * hence volatile.
		 */
		private volatile boolean cancelled;
		private DownloadListener listener;
		private String errorMessage;
		private ProgressDialog progressDialog;
		/**
		 * Holds this task so the anonymous stop listener and downloadAll can cancel it.
		 */
		private AsyncTask task;

		public DownloadTask(Context context, File targetDir, DownloadListener dl) {
			this.context = context;
			this.targetDir = targetDir;
			this.listener = dl;
			task = this;
		}

		/**
		 * resp is {Boolean failed, String message}; onError is called only when the first element
		 * is true. AsyncTask skips onPostExecute for a cancelled task, and the success path
		 * cancels the task first, so this runs mostly for the error returns.
		 */
		protected void showResult(final Object[] resp) {

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					progressDialog.setMessage("................");
					progressDialog.cancel();
				}
			});

			boolean e = (boolean) resp[0];
			String msg = (String) resp[1];
			if (e) {
				listener.onError(msg);
			}

		}

		/**
		 * Called from the worker through the FileDownloader progress listener rather than
		 * publishProgress, so it posts the text to the main looper itself; only msg[0] is shown.
		 */
		protected void showProgress(final String... msg) {
			super.onProgressUpdate(msg);

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					progressDialog.setMessage(msg[0]);
				}
			});

		}

		/**
		 * For each link in turn: download the archive, unzip it into targetDir, unzip the
		 * extracted "contents" file into the same folder, then delete every file not ending in
		 * ".svg", including the archive and "contents" unless their names end in ".svg". An empty
		 * link array throws and becomes the generic error pair.
		 */
		protected Object[] downloadAll(String[]... links) {
			// Creating the downloader clears FileDownloader's static stop flag, so a stop from an
			// earlier run does not end this one.
			FileDownloader downloader = new FileDownloader();
			try {

				// if not links then throw exception
				if (links[0].length <= 0) {
					throw new Exception("No have links");
				}

				// This loop does not check the stop flag itself; only the read and unzip loops
				// inside FileDownloader do.
				for (int i = 0; i < links[0].length; i++) {
					String jwpuburl = links[0][i];

					File zipfile = downloader.downloadFile(targetDir, jwpuburl, true, i, new FileDownloader.ProgressListener() {
						@Override
						public void onProgress(String s) {
							showProgress(s);
						}
					});
					// Descomprime
					downloader.unzip(zipfile, targetDir);
					// Descomprime contents
					downloader.unzip(new File(targetDir, "contents"), targetDir);
					// elimina no svg
					downloader.deleteFilesNotEndingWith(targetDir, ".svg");

				}
				// Finish the task
				byte[] buff = "All tasks completed".getBytes();
				// The marker is written only after every link has been processed, and not once the
				// stop button has ended the loops early; isDownloaded treats it as "complete".
				if (!cancelled) {
					FileOutputStream fos = new FileOutputStream(new File(targetDir, "isOK.dat"));
					fos.write(buff); // Marca la descarga como completa
					fos.close();
				}

			} catch (UnknownHostException e) {
				// UnknownHostException is caught before IOException because it is a subclass; each
				// failure returns {true, message}, with the exception text and a retry question
				// added for the two generic cases.
				e.printStackTrace();
				return new Object[]{true, Localizer.getLocalizedString("errorDeConexion", context)};
			} catch (IOException ex) {
				ex.printStackTrace();
				return new Object[]{true,
						Localizer.getLocalizedString("errorGraveDesconocido", context) + " \n" + ex.getMessage() + "\n " + Localizer.getLocalizedString("deseaReintentar", context)
				};
			} catch (Exception ex) {
				ex.printStackTrace();
				return new Object[]{true,
						Localizer.getLocalizedString("errorDesconocido", context) + " \n" + ex.getMessage() + "\n " + Localizer.getLocalizedString("deseaReintentar", context)
				};
			}

			progressDialog.cancel();
			if (!cancelled) {
				listener.onSuccess();
			}
			// Cancelling after onSuccess makes AsyncTask call onCancelled instead of
			// onPostExecute, so showResult does not run on success.
			task.cancel(true);
			return new Object[]{cancelled, "Todo Ok"};
		}

		@Override
		protected Object[] doInBackground(String[]... objects) {
			return downloadAll(objects);
		}

		@Override
		protected void onPostExecute(Object[] o) {
			showResult(o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread before doInBackground, so progressDialog exists
			// before the worker posts to it.
			progressDialog = new ProgressDialog(context);
			// Stop dismisses the dialog and sets cancelled, so no marker is written and onSuccess
			// is skipped. It then cancels the task, which interrupts the worker, and reports
			// errorDescarga. Last, it raises FileDownloader's static flag so the current read or
			// unzip loop ends at its next check.
			progressDialog.setButton(Localizer.getLocalizedString("detener", context), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.dismiss();
					cancelled = true;
					errorMessage = Localizer.getLocalizedString("errorDescarga", context);
					try {
						task.cancel(true);
						listener.onError(errorMessage);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("appTest", "imposible detener descarga");
					}
					FileDownloader.cancel();
				}
			});
			// Back presses and outside touches do not close the dialog; only the stop button or
			// the finished task does.
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setMessage("................");
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showProgress(values);
		}


	}

	/**
	 * A missing folder is created and reported as not downloaded; otherwise the result is whether
	 * the completion marker exists.
	 */
	public boolean isDownloaded() {
		if (!directory.isDirectory() && !directory.exists()) {
			createDirectory();
			return false;
		} else {
			return new File(directory, "isOK.dat").exists();
		}
	}

	/**
	 * With the marker present, the mode flips at once and is persisted under "TAG_PARTITURA_R5".
	 * Without it, a non-cancelable "noModoPartitura" dialog asks whether to download; "yes" starts
	 * a task whose success flips the flag. "no" flips it back only when enabled is true.
	 */
	public void switchMode(final boolean enabled) {
		if (isDownloaded()) {
			Settings.scoreEnabled = !Settings.scoreEnabled;
			MainActivity.pager.getAdapter().notifyDataSetChanged();
			Settings.saveBoolean("TAG_PARTITURA_R5", Settings.scoreEnabled);
		} else {
			// Alertar al usuario que se necesita descargar el modo
			final AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setMessage(Localizer.getLocalizedString("errorDescarga", context))
					.setTitle(Localizer.getLocalizedString("error", context))
					.setNegativeButton(Localizer.getLocalizedString("no", context), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (enabled) {
								Settings.scoreEnabled = !Settings.scoreEnabled;
								MainActivity.pager.getAdapter().notifyDataSetChanged();
								Settings.saveBoolean("TAG_PARTITURA_R5", Settings.scoreEnabled);
							}
						}
					});
			builder.setPositiveButton(Localizer.getLocalizedString("si", context), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					startDownload(new DownloadListener() {

						@Override
						public void onSuccess() {
							Settings.scoreEnabled = !Settings.scoreEnabled;
							// Runs on the background thread from downloadAll, like the first try.
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									MainActivity.pager.getAdapter().notifyDataSetChanged();
								}
							});
							Settings.saveBoolean("TAG_PARTITURA_R5", Settings.scoreEnabled);
						}

						@Override
						public void onError(String msg) {
							new Handler(context.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									builder.setMessage(msg).create().show();
								}
							});
						}
					});
				}
			});

			// First dialog; since it cannot be cancelled, the user must pick yes or no.
			new AlertDialog.Builder(context).setMessage(Localizer.getLocalizedString("noModoPartitura", context))
					.setPositiveButton(Localizer.getLocalizedString("si", context), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							startDownload(new DownloadListener() {

								@Override
								public void onSuccess() {
									// Called on the worker thread from downloadAll, so only the
									// pager refresh goes through the main looper; the flag change
									// and save happen on the worker.
									Settings.scoreEnabled = !Settings.scoreEnabled;
									new Handler(context.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											MainActivity.pager.getAdapter().notifyDataSetChanged();
										}
									});
									Settings.saveBoolean("TAG_PARTITURA_R5", Settings.scoreEnabled);
								}

								@Override
								public void onError(String msg) {
									new Handler(context.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											builder.setMessage(msg).create().show();
										}
									});
								}
							});
						}
					}).setNegativeButton(Localizer.getLocalizedString("no", context), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (enabled) {
								Settings.scoreEnabled = !Settings.scoreEnabled;
								MainActivity.pager.getAdapter().notifyDataSetChanged();
								Settings.saveBoolean("TAG_PARTITURA_R5", Settings.scoreEnabled);
							}
						}
					}).setTitle(Localizer.getLocalizedString("informacion", context))
					.setCancelable(false).create().show();
		}
	}
}
