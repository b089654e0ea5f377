package ir.tapsell.plus;

import android.view.View;

import garberex.android.MainActivity;

/**
 * Click listener shared by several lists; the kind selects the target type
 * and the action taken for the clicked position.
 */
public final class ClickHandler implements View.OnClickListener {
	public final byte kind;
	public final Object target;
	public final int position;

	public ClickHandler(Object target, int position, byte kind) {
		this.kind = kind;
		this.target = target;
		this.position = position;
	}

	/**
	 * Handles a click on the row at {@link #position}.
	 *
	 * @param view the row that was tapped
	 */
	@Override
	public void onClick(View view) {
		// target is cast by kind, so a target of the wrong class throws ClassCastException. Every
		// kind above 7 takes the track-list branch.
		switch (kind) {
			case 0 -> {
				MainActivity mActivity = ((EffectHost) target).activity;
				// Nothing is selected when checkFeature fails; the value passed depends on
				// fullVersion.
				if (mActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
					mActivity.effectSelector.select(position);
				}
			}
			case 1 -> {
				MainActivity mActivity = ((InfoAdapter) target).activity;
				// Rows map one lower into skuIds, e.g. row 1 opens skuIds[0], so position
				// 0 has no item.
				if (!mActivity.openInfoItem(MainActivity.skuIds[position - 1])) {
					if (mActivity.mainListDialog != null && mActivity.mainListDialog.isShowing()) {
						/* Click the positive button, then dismiss the dialog. */
						mActivity.mainListDialog.getButton(-1).performClick();
						mActivity.mainListDialog.cancel();
						// Clearing the field makes later clicks skip the closed dialog.
						mActivity.mainListDialog = null;
					}
				}
			}
			case 2 -> {
				ModeAdapter adapter = (ModeAdapter) target;
				adapter.listener.applySelection(position, adapter.host.activeMode);
			}
			case 3 -> {
				// The options button of an effect row: the effect's parameter dialog.
				SettingsListAdapter adapter = (SettingsListAdapter) target;
				((AudioEffect) adapter.config.effects.get(position)).addParameters(adapter.activity);
			}
			case 4 -> {
				InstrumentAdapter2 adapter2 = (InstrumentAdapter2) target;
				adapter2.track.fInstrument = position;
				adapter2.notifyDataSetChanged();
			}
			case 5 -> {
				final InstrumentListModel adapter3 = (InstrumentListModel) target;
				MainActivity mActivity = adapter3.activity;
				// Records this position for the track named trackName, then refreshes that track,
				// the UI and the list, in that order.
				mActivity.music.RecordTrack(mActivity.music.Track(0, adapter3.trackName), (short) 62, position);
				mActivity.refreshTrack(adapter3.trackName, true);
				mActivity.updateUi();
				adapter3.notifyDataSetChanged();
			}
			case 6 -> {
				MainActivity mActivity = (MainActivity) target;
				if (mActivity.checkAccess(MainActivity.fullAccess ? 1 : 0)) {
					mActivity.selectStyle(position, true);
				}
			}
			case 7 -> {
				SystemListAdapter adapter = (SystemListAdapter) target;
				MainActivity mActivity = adapter.activity;
				// Set before RecordMusic, so the recorded value is the new selection.
				mActivity.selectedSystem = position;
				mActivity.music.RecordMusic((short) 223, -1, mActivity.selectedSystem, 0);
				mActivity.updateUi();
				adapter.notifyDataSetChanged();
			}
			default -> {
				final TrackListAdapter2 adapter4 = (TrackListAdapter2) target;
				MainActivity mActivity = adapter4.activity;
				// Starts when idle or when a different track is tapped; playingTrack is updated
				// before startPlaying is given it.
				if (mActivity.playState == 0 || mActivity.playingTrack != position) {
					/* Start the tapped track. */
					mActivity.music.fChordSyncStop = false;
					mActivity.playingTrack = position;
					mActivity.startPlaying(mActivity.playingTrack, false);
				} else {
					/* Tapping the track that is playing stops it. */
					mActivity.stopPlaying(-1);
				}
				mActivity.updateUi();
				adapter4.notifyDataSetChanged();
			}
		}
	}
}
