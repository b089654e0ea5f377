/*
 * Runs one of many small jobs chosen by kind, mostly UI work for MainActivity and the splash
 * activities: refreshing views and adapters, restarting audio output, opening document-creation
 * pickers, showing startup dialogs and handing off from the splash. The target is cast to the type
 * its kind expects, so a mismatched pair throws ClassCastException. Some kinds chain: kind 3 posts
 * kind 2 to the UI thread and kind 6 schedules kind 5 a second later. Each wraps the current
 * runnable, so the inner case reaches the original object through target.target. Many delayed
 * cases return early once the activity is closing or the splash has stopped.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garberex.android.musicstudio2.SafeActivity;
import com.garberex.android.musicstudio2.SplashActivity;

import java.lang.ref.ReferenceQueue;


import garberex.android.MainActivity;
import garberex.android.MainApplication;

public final class DelayedTaskRunnable implements Runnable
{
	// selects which task run() performs; target is the object that task works on
	public final byte kind;
	public final Object target;
	
	/**
	 * Arguments come as target then kind. Kinds with no case below, such as 1, 22 and 26, make
	 * run() do nothing.
	 */
	public DelayedTaskRunnable(Object target, byte kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run()
	{
		switch (kind)
		{
			// Lowers the priority of whichever thread calls run(), then runs target on that same
			// thread; the background priority stays on the thread after the task ends.
			case 0:
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				((Runnable)target).run();

				break;
			}
			// Reached through case 3, which passes itself as target, so target.target is the
			// FolderPanel. selectedIndex must be a valid index into positions or the lookup throws
			// ArrayIndexOutOfBoundsException.
			case 2:
			{
				FolderPanel target3 = (FolderPanel)((DelayedTaskRunnable)target).target;
				target3.dialog.getListView().setSelection(target3.positions[target3.selectedIndex]);

				break;
			}
			// List views may be touched only on the UI thread, so the scroll is handed to case 2
			// through runOnUiThread, which runs it at once if already on that thread.
			case 3:
			{
				((FolderPanel)target).activity.runOnUiThread(new DelayedTaskRunnable(this, (byte)2));

				break;
			}
			case 4:
			{
				((AdapterRefresher)target).adapter.notifyDataSetChanged();

				break;
			}
			// Posted by case 6 with that runnable as target, so target.target is the same
			// UiUpdateTask. This case repeats the restart check once and does not reschedule
			// itself.
			case 5:
			{
				UiUpdateTask target6 = (UiUpdateTask)((DelayedTaskRunnable)target).target;
				if (!((UiUpdateTask)target6).activity.isClosing())
				{
					if (((UiUpdateTask)target6).activity.music != null)
					{
						// The restart applies only when output is active, uses low-latency method
						// 1 or 2 and is not OpenSL. The three 50 ms sleeps put 150 ms between stop
						// and start and block the running thread for that time.
						if (((UiUpdateTask)target6).activity.music.fOutActive && ((((UiUpdateTask)target6).activity.music.fLowLatencyMethod == 1) || (((UiUpdateTask)target6).activity.music.fLowLatencyMethod == 2)) && !((UiUpdateTask)target6).activity.music.fIsOpenSL)
						{
							((UiUpdateTask)target6).activity.music.OutDeviceStop();
							TextConstants.sleepMillis(50);
							TextConstants.sleepMillis(50);
							TextConstants.sleepMillis(50);
							((UiUpdateTask)target6).activity.music.OutDeviceStart();
						}

						// Here outputStarted is set whenever output is open, without the
						// fOutActive and OpenSL conditions that case 6 adds.
						if (((UiUpdateTask)target6).activity.isOutputOpen())
						{
							if (!((UiUpdateTask)target6).activity.outputStarted)
								((UiUpdateTask)target6).activity.outputStarted = true;
						}
					}
				}
				break;
			}
			case 6:
			{
				MainActivity target7 = ((UiUpdateTask)target).activity;
				if ((!((MainActivity)target7).isClosing()) && (((MainActivity)target7).music != null))
				{
					if ((((MainActivity)target7).outputWatch))
					{
						if (((MainActivity)target7).music.fOutActive && ((((MainActivity)target7).music.fLowLatencyMethod == 1) || (((MainActivity)target7).music.fLowLatencyMethod == 2)) && !((MainActivity)target7).music.fIsOpenSL)
						{
							((MainActivity)target7).music.OutDeviceStop();
							TextConstants.sleepMillis(50);
							TextConstants.sleepMillis(50);
							TextConstants.sleepMillis(50);
							((MainActivity)target7).music.OutDeviceStart();
						}

						if (((MainActivity)target7).music.fOutActive && ((MainActivity)target7).music.fIsOpenSL && ((MainActivity)target7).isOutputOpen() && (!((MainActivity)target7).outputStarted))
							((MainActivity)target7).outputStarted = true;

						// A Handler made with no Looper argument binds to the current thread's
						// looper, so this case must run on a thread that has one. Kind 5 then runs
						// there once, 1000 ms later.
						new Handler().postDelayed(new DelayedTaskRunnable(this, (byte)5), 1000L);
					}
				}
				break;
			}
			case 7:
			{
				((DialogTask)target).activity.refreshViews();
				break;
			}
			// exportPath is set first because the suggested title is derived from it. Cases 9 and
			// 21 launch the same picker with request code 20009 and differ only in the path's
			// source: the task path here and in 9, the activity's current file in 21.
			case 8:
			{
				DocumentCreatorTask mm = ((AudioHolder)target).request.task;
				mm.activity.exportPath = mm.path;
				final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_TITLE, CommonUtils2.getFileName(((AudioHolder)target).request.task.activity.exportPath, true));
				((AudioHolder)target).request.task.activity.startActivityForResult(intent, 20009);
				break;
			}
			case 9:
				((DocumentCreatorTask)target).activity.exportPath = ((DocumentCreatorTask)target).path;
				final Intent intent9 = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent9.setType("*/*");
				intent9.putExtra(Intent.EXTRA_TITLE, CommonUtils2.getFileName(((DocumentCreatorTask)target).activity.exportPath, true));
				((DocumentCreatorTask)target).activity.startActivityForResult(intent9, 20009);
				break;
			case 10:
				if (!((DialogTask)target).activity.isClosing()) ((DialogTask)target).activity.openFile(((DialogTask)target).path);
				break;
			// onInstrumentLoaded runs only if the import dialog is still showing.
			case 11:
				((InstrumentFileListener)((ImportThread)target).target).activity.setMode((byte)5, false);
				((InstrumentFileListener)((ImportThread)target).target).activity.refreshViews();
				// The mode change and refresh above run even when the dialog is already gone. The
				// dialog is cancelled and nulled before onInstrumentLoaded, so that call finds
				// activity.dialog null.
				if ((((InstrumentFileListener)((ImportThread)target).target).activity.dialog != null) && ((((InstrumentFileListener)((ImportThread)target).target).activity.dialog.isShowing())))
				{
					((InstrumentFileListener)((ImportThread)target).target).activity.dialog.cancel();
					((InstrumentFileListener)((ImportThread)target).target).activity.dialog = null;
					((InstrumentFileListener)((ImportThread)target).target).activity.onInstrumentLoaded(((ImportThread)target).index);
				}
				break;
			// The added instrument is shown; the import dialog closes if it is still showing.
			case 12:
				((TrackDialogHolder)((ImportThread)target).target).activity.setMode((byte)5, false);
				((TrackDialogHolder)((ImportThread)target).target).activity.onInstrumentAdded(((ImportThread)target).index);
				((TrackDialogHolder)((ImportThread)target).target).activity.refreshViews();
				// Unlike case 11, onInstrumentAdded has already run here whether or not the dialog
				// is up, and before refreshViews.
				if ((((TrackDialogHolder)((ImportThread)target).target).activity.dialog != null) && ((((TrackDialogHolder)((ImportThread)target).target).activity.dialog.isShowing())))
				{
					((TrackDialogHolder)((ImportThread)target).target).activity.dialog.cancel();
					((TrackDialogHolder)((ImportThread)target).target).activity.dialog = null;
				}
				break;
			// Consumes the one-time note that case 25 can leave in MainApplication: "message"
			// shows emptyText in a dialog, "newdata" starts a download, and any other value is
			// only cleared.
			case 13:
			{
				PeriodicTickTask target22 = ((DelayedTask2)target).host;
				if (!target22.activity.isClosing())
				{
					try
					{
						// Clearing note after the switch makes each note act once. A null note
						// throws in the string switch, the catch swallows it, and note stays null.
						switch (((MainApplication)target22.activity.getApplication()).note)
						{
							case "message":
							{
								Activity activity = target22.activity;
								AppUtils.showDialog(activity, "", ((MainApplication)activity.getApplication()).emptyText, (byte)0, false);
								break;
							}
							case "newdata":
							{
								target22.activity.startDownload("", true);
								break;
							}
						}
						((MainApplication)target22.activity.getApplication()).note = "";
					}
					catch (Throwable tt)
					{
					}
				}
				break;
			}
			// On first run shows a three-choice start dialog that cannot be cancelled and clears
			// firstRun so it appears once; otherwise shows the menu hint unless skipHint is set.
			// The version check thread starts in both branches.
			case 14:
			{
				PeriodicTickTask target23 = ((MenuItemTask)target).startupTask;

				if (!target23.activity.isClosing())
				{
					if ((target23.activity.firstRun))
					{
						MainActivity mm = target23.activity;
						AlertDialog.Builder builder = new AlertDialog.Builder(mm.dialogContext);
						builder.setItems(new String[]{mm.getString(com.garberex.android.resource.R.string.dialog_open_original), mm.getString(com.garberex.android.resource.R.string.dialog_open_set), mm.getString(com.garberex.android.resource.R.string.dialog_empty)}, new DialogClickHandler2(mm, (byte)(0)));
						String name = "";
						mm.showDialog(name, 0, builder, 1, false, false, true, 0);
						mm.dialog.setCancelable(false);
						target23.activity.firstRun = false;
					}
					else if (!((MenuItemTask)target).skipHint) target23.activity.showHint("menu", true);

					new VersionCheckThread(target23.activity, (byte)1).start();
				}
				break;
			}
			case 15:
			{
				ConnectionListAdapter target4 = ((OpenConnectionDialogShowTask)target).adapter;

				if (!target4.activity.isClosing())
				{
					if (target4.activity.connection != null)
					{
						// Checking isShowing first keeps a second connection dialog from opening
						// over one already shown.
						if (!target4.activity.isShowing(MainActivity.CONNECTION_DIALOG))
							target4.activity.showConnectionDialog();
					}
				}

				break;
			}
			case 16:
			{
				UiMessageTask target13 = (UiMessageTask)target;
				if (!target13.activity.isClosing())
				{
					// show_data defaults to true, so the check runs unless the preference was
					// stored as false, and only with a network connection.
					if (target13.activity.preferences.getBoolean("show_data", true))
					{
						if (AppUtils.isNetworkConnected(target13.activity))
							new VersionCheckThread(this, (byte)0).start();
					}
				}

				break;
			}
			case 17:
			{
				MarketErrorClickListener target14 = ((ReportDialogListener)target).owner;
				if (!target14.activity.isClosing())
				{
					target14.activity.showReport(true);
				}
				
				break;
			}
			case 18:
				MainActivity target15 = ((FileActionHandler)target).activity;

				if (!target15.isClosing())
				{
					// A null adapter is skipped, and any error from the refresh is swallowed.
					try
					{
						if (target15.fileAdapter != null) target15.fileAdapter.notifyDataSetChanged();
					}
					catch (Throwable ee){}
				}

				break;
			case 19:
			{
				RhythmContext target16 = (RhythmContext)((MainActivityTask)target).callback;
				target16.activity.setMode((byte)5, false);
				target16.activity.refreshViews();
				break;
			}
			case 20:
			{
				TrackMenuClickListener2 target17 = (TrackMenuClickListener2)(((FilterWatcher)target).target);
				
				// Sends the EditText's script for the track's instrument and mode, then shows
				// ScriptPrint's result in the dialog's message view with newlines turned to
				// spaces, so a result of a, newline, b shows as "print: a b". Any exception, such
				// as a missing dialog, is swallowed and leaves the old text.
				try
				{
					((TrackMenuClickListener2)target17).activity.music.ScriptTextSet(((TrackMenuClickListener2)target17).track.fInstrument, ((TrackMenuClickListener2)target17).track.Mode(), ((EditText)(((FilterWatcher)target).state)).getText().toString(), true);
					((TextView)(((TrackMenuClickListener2)target17).activity.dialog.findViewById(android.R.id.message))).setText("print: " + ((TrackMenuClickListener2)target17).activity.music.ScriptPrint(((TrackMenuClickListener2)target17).track.fInstrument, ((TrackMenuClickListener2)target17).track.Mode()).replace('\n', ' '));
				}
				catch (Exception exc)
				{
				}
				break;
			}
			case 21:
			{
				MainActivity activity = ((ShareDialogClickListener)target).activity;
				activity.exportPath = activity.currentFile;
				Intent intent2 = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent2.setType("*/*");
				intent2.putExtra(Intent.EXTRA_TITLE, CommonUtils2.getFileName(activity.exportPath, true));
				activity.startActivityForResult(intent2, 20009);
				break;
			}
			// Calling finish() after startActivity removes SafeActivity from the back stack, so
			// Back from MainActivity does not return to it.
			case 23:
			{
				SafeActivity target20 = (SafeActivity)target;
				target20.startActivity(new Intent(target20, MainActivity.class));
				target20.finish();

				break;
			}
			case 24:
			{
				SplashActivity target_activity = (SplashActivity)target;

				if (((SplashActivity)target_activity).stopped) return;
				if (((SplashActivity)target_activity).isFinishing()) return;
				if (((SplashActivity)target_activity).isDestroyed()) return;

				if (((SplashActivity)target_activity).loadingView != null)
					((SplashActivity)target_activity).loadingView.setVisibility(View.VISIBLE);

				break;
			}
			// Removes the pending payload runnable from the splash handler so it cannot run after
			// the splash has moved on, then hides the loading view and opens MainActivity.
			case 25:
			{
				TaskRunner target_activity25 = (TaskRunner)target;

				if (((SplashActivity)target_activity25.owner).stopped) return;
				if (((SplashActivity)target_activity25.owner).isFinishing()) return;
				if (((SplashActivity)target_activity25.owner).isDestroyed()) return;

				((SplashActivity)target_activity25.owner).handler.removeCallbacks((DelayedTaskRunnable)(target_activity25.payload));

				if (((SplashActivity)target_activity25.owner).loadingView != null)
					((SplashActivity)target_activity25.owner).loadingView.setVisibility(View.GONE);

				((SplashActivity)target_activity25.owner).startActivity(new Intent((SplashActivity)target_activity25.owner, MainActivity.class));

				// Any failure while reading extras is swallowed, so finish() below still runs.
				try
				{
					if ((((SplashActivity)target_activity25.owner).getIntent() != null) && (((SplashActivity)target_activity25.owner).getIntent().getExtras() != null))
					{
						// Each extra is handled on its own: "browse" opens its value as a URL,
						// "newdata" and "newversion" do nothing here, and "message" stores the key
						// text itself as note, which is the value case 13 matches.
						for (String key : ((SplashActivity)target_activity25.owner).getIntent().getExtras().keySet())
						{
							String value = ((SplashActivity)target_activity25.owner).getIntent().getExtras().getString(key);
							switch (key)
							{
								case "message":
								{
									// The splash closes now: the main screen shows the message (case 13).
									((MainApplication)((SplashActivity)target_activity25.owner).getApplication()).note = key;
									((MainApplication)((SplashActivity)target_activity25.owner).getApplication()).emptyText = value;
									break;
								}
								case "browse":
								{
									AppUtils.openUrl((SplashActivity)target_activity25.owner, value);
									break;
								}
								case "newdata":
								case "newversion":
								{
									break;
								}
							}
						}
					}
				}
				catch (Throwable ee){}

				((SplashActivity)target_activity25.owner).finish();

				break;
			}
			// The MagnetAd video dialog: its playback position every 500 ms while it plays.
			case 27:
			{
				VideoAdDialog target_vad = (VideoAdDialog)target;

				target_vad.updatePlaybackPosition();
				// Reposting this same instance is what makes the update repeat. It stops only when
				// mainHandler.removeCallbacks is given this instance.
				target_vad.mainHandler.postDelayed(this, 500);

				break;
			}
		}
	}
}
