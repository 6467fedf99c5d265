/*
 * Runnable whose behaviour depends on taskId, using six loosely typed slots that each task casts
 * to the types it needs. Task 0 builds an export file-name preview and task 1 switches a resize
 * seek bar between a list of results and an exact 0..200 range. Task 2 shows a two-button dialog.
 * Task 3 and the default call q3 service objects and return a list, falling back to an empty one
 * on failure. The two constructors take the slots in different orders, so callers must match the
 * one they use.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.dialogs.DialogClickListener;
import app.util.ListAccess;

import com.bravotec.paplib.engine.FileNames;
import com.bravotec.paplib.model.ScaleResult;
import com.bravotec.paplib.model.ScaleResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several small tasks, selected by taskId.
 */
public final class TaskRunner implements Runnable {
	/**
	 * Chooses the branch in run(); any value other than 0 to 3 takes the default branch.
	 */
	public final int taskId;
	public final Object owner;
	public final Object target;
	public final Object value;
	public final Object holder;
	public final Object extra;

	/**
	 * Stores the KeyEvent.Callback as target and takes owner last, unlike the other constructor,
	 * which takes owner first.
	 */
	public TaskRunner(KeyEvent.Callback target, Object value, Object holder, Serializable extra, Object owner, int taskId) {
		this.taskId = taskId;
		this.target = target;
		this.value = value;
		this.holder = holder;
		this.extra = extra;
		this.owner = owner;
	}
	public TaskRunner(Object owner, Serializable target, Object value, Object holder, Object extra, int taskId) {
		this.taskId = taskId;
		this.owner = owner;
		this.target = target;
		this.value = value;
		this.holder = holder;
		this.extra = extra;
	}

	@Override
	public final void run() {
		switch(taskId) {
		case 0:
			String fileNameStr = ((EditText)target).getText().toString();
			Object selectedFormatName = ((Spinner)value).getSelectedItem();
			// Anything other than the exact string PNG, null included, gives JPEG.
			Bitmap.CompressFormat format = "PNG".equals(selectedFormatName) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			String defaultName = FileNames.DEFAULT_NAME;
			String previewText = "";
			ArrayList exportFiles = (ArrayList) extra;
			// An empty file list or an empty name leaves the preview blank.
			if(!exportFiles.isEmpty() && fileNameStr != null && !fileNameStr.isEmpty()) {
				String fileExt = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
				String timeStr = FileNames.TIMESTAMP_FORMAT.format(new Date());
				Uri firstFile = (Uri) exportFiles.get(0);
				ExportActivity activity = (ExportActivity)holder;
				String inputFileName = FileNames.displayNameOf(activity, firstFile);
				previewText = FileNames.applyNameTemplate(fileNameStr, inputFileName, 1, timeStr) + fileExt;
				// With several files the preview joins two names: for 3 files, the first file is
				// shown with index 1 and the second file's name with index 3, the list size.
				if(exportFiles.size() != 1) {
					String inputFileName2 = FileNames.displayNameOf(activity, (Uri) ListAccess.get(1, exportFiles));
					previewText += " … " + FileNames.applyNameTemplate(fileNameStr, inputFileName2, exportFiles.size(), timeStr) + fileExt;
				}
			}

			((TextView)owner).setText(previewText);
			return;
		case 1:
			ResolutionDialogTask dialogTask = (ResolutionDialogTask)owner;
			// Small vibration when toggling
			dialogTask.seekBar.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			boolean[] usingExact = (boolean[])target;
			ScaleResults results = (ScaleResults)value;
			// Switching to exact mode: 5 results at index 2 map to round(2 / 4 * 200) = 100, and a
			// single result goes to the midpoint, 100.
			if(!usingExact[0]) {
				usingExact[0] = true;
				// Map the current result index onto a 0..200 seek bar range
				int factorIdx = dialogTask.seekBar.getProgress();
				int resultIdx = results.results.length > 1
						? Math.round(factorIdx / (float)(results.results.length - 1) * 200.0F) : 100;
				// Max is set before progress because SeekBar clamps progress to the current max;
				// in the other order a progress of 100 would be pinned to an old max of 4.
				dialogTask.seekBar.setMax(200);
				dialogTask.seekBar.setProgress(resultIdx);
			} else {
				// Map the current selection back onto the result list
				ScaleResult[] holder = (ScaleResult[])this.holder;
				ScaleResult original = holder[0];
				// With no stored exact result the list position stays at 0; otherwise it is the
				// result closest to that result's actual value.
				int resultIdx = 0;
				if(original != null) {
					resultIdx = results.findClosestIndex(original.actual);
				}

				// Bump the generation counter
				ResizeState scalingState = (ResizeState)extra;
				if(scalingState != null) {
					++scalingState.generation;
				}

				usingExact[0] = false;
				// Clearing holder[0] drops the exact result, so a later switch back starts at
				// index 0 unless something sets it again.
				holder[0] = null;
				dialogTask.seekBar.setMax(results.results.length - 1);
				dialogTask.seekBar.setProgress(resultIdx);
			}
			return;
		case 2:
			Activity dialogManager = (Activity)target;
			// Both buttons use a DialogClickListener bound to this runner, told apart by 1 for the
			// positive button and 0 for the negative.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogManager).setView(2131493013)
					.setPositiveButton((String)value, new DialogClickListener(this, 1))
					.setNegativeButton((String)extra, new DialogClickListener(this, 0));
			AlertDialog dialog = dialogBuilder.create();
			dialog.show();
			return;
		case 3:
			AtomicReference list = (AtomicReference)target;
			// Holding the reference's monitor lets the finally block call notify(), which wakes
			// one thread waiting on the same reference; calling notify() outside the lock would
			// throw IllegalMonitorStateException.
			synchronized(list) {
				try {
					q3.N0_2 holder = (q3.N0_2)owner;
					q3.D_2 service = holder.d;
					if(service != null) {
						if(TextUtils.isEmpty((CharSequence)null)) {
							((AtomicReference)this.target).set(service.l((String)value, (String)this.holder, (q3.h1_2)extra));
						} else {
							((AtomicReference)this.target).set(service.u((String)null, (String)value, (String)this.holder));
						}
						holder.t();
					}

					else {
						// When d is null or the call throws, the reference is set to an empty
						// list, so a waiter gets a list rather than the old value.
						q3.L_2 logger = ((q3.d0_2)holder.a).i;
						q3.d0_2.k(logger);
						logger.f.d("(legacy) Failed to get conditional properties; not connected to service", (Object)null, (String)value, (String)this.holder);
						((AtomicReference)this.target).set(Collections.EMPTY_LIST);
					}
				} catch(RemoteException tag) {
					q3.L_2 logger = ((q3.d0_2)((q3.N0_2)owner).a).i;
					q3.d0_2.k(logger);
					logger.f.d("(legacy) Failed to get conditional properties; remote exception", (Object)null, (String)value, tag);
					((AtomicReference)this.target).set(Collections.EMPTY_LIST);
				} finally {
					((AtomicReference)this.target).notify();
				}

				return;
			}
		default:
			q3.h1_2 arguments = (q3.h1_2)holder;
			String environment = (String)value;
			String properties = (String)target;
			com.google.android.gms.internal.measurement.M_2 cb = (com.google.android.gms.internal.measurement.M_2) extra;
			q3.N0_2 host = (q3.N0_2) owner;
			q3.d0_2 controller = (q3.d0_2) host.a;
			// Starts as an empty list so the finally block has something to pass even when d is
			// null or the call throws.
			ArrayList result = new ArrayList<>();
			try {
				q3.D_2 api = host.d;
				if(api == null) {
					q3.L_2 logger = controller.i;
					q3.d0_2.k(logger);
					logger.f.c(properties, environment, "Failed to get conditional properties; not connected to service");
				} else {
					result = q3.f1_2.r(api.l(properties, environment, arguments));
					host.t();
				}
			} catch(RemoteException thrown) {
				q3.L_2 logger = controller.i;
				q3.d0_2.k(logger);
				logger.f.d(
						"Failed to get conditional properties; remote exception",
						properties, environment, thrown
				);
			} finally {
				// Runs on every path, so controller.l's A always receives extra together with
				// either the converted result or the empty list.
				q3.f1_2 helper = controller.l;
				q3.d0_2.i(helper);
				helper.A(cb, result);
			}
			return;
		}
	}
}
