/*
 * Serves five TrackSettingsAdapter settings, with mode choosing which one. A user drag writes the
 * mapped value into adapter.settings and updates the label; changes not made by the user are
 * ignored. On release, every mode does the same thing: ModeSet may be called, then the adapter
 * redraws its rows.
 */
package ir.tapsell.plus;

import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    public final byte mode;
    public final TrackSettingsAdapter adapter;
    public final TextView valueView;

    public SeekBarListener2(TrackSettingsAdapter adapter, TextView valueView, byte mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.valueView = valueView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                if (fromUser) {
                    // Offset by 4: progress 0 stores -4, 4 stores 0 and 10 stores 6, and the label
                    // shows the stored value.
                    this.adapter.settings.stereoWidth = progress - 4;
                    this.valueView.setText(Integer.toString(this.adapter.settings.stereoWidth));
                }
                break;
            case 1:
                if (fromUser) {
                    // Stored as-is: progress 75 stores 75 and shows 75%.
                    this.adapter.settings.volume = progress;
                    this.valueView.setText(progress + "%");
                }
                break;
            case 2:
                if (fromUser) {
                    // Centred on 100: progress 100 stores 0 and shows "= ", 150 stores 50 and
                    // shows "50/F", and 40 stores -60 and shows "F/40".
                    this.adapter.settings.bassLevel = progress - 100;
                    if (progress == 100) {
                        this.valueView.setText("= ");
                    } else if (progress > 100) {
                        this.valueView.setText(200 - progress + "/F");
                    } else {
                        this.valueView.setText("F/" + progress);
                    }
                }
                break;
            case 3:
                if (fromUser) {
                    // Centred on 12000: progress 12000 stores 0, and 11500 stores -500.
                    this.adapter.settings.virtualizerLevel = progress - 12000;
                    this.valueView.setText(Integer.toString(this.adapter.settings.virtualizerLevel));
                }
                break;
            // Mode 4, and any mode other than 0 to 3, lands here.
            default:
                if (fromUser) {
                    // Shifted up by one: progress 0 stores and shows 1%, and progress 99 shows
                    // 100%.
                    this.adapter.settings.wetLevel = progress + 1;
                    this.valueView.setText(this.adapter.settings.wetLevel + "%");
                }
        }
    }

    private void onBarIdleA(SeekBar seekBar) {
    }

    private void onBarIdleB(SeekBar seekBar) {
    }

    private void onBarIdleC(SeekBar seekBar) {
    }

    private void onBarIdleD(SeekBar seekBar) {
    }

    private void onBarIdleE(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                this.onBarIdleA(seekBar);
                break;
            case 1:
                this.onBarIdleB(seekBar);
                break;
            case 2:
                this.onBarIdleC(seekBar);
                break;
            case 3:
                this.onBarIdleD(seekBar);
                break;
            default:
                this.onBarIdleE(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                // A non-null track or a trackIndex below 0 skips ModeSet; notifyDataSetChanged
                // runs either way.
                if (this.adapter.track == null && this.adapter.trackIndex >= 0) {
                    this.adapter.mainActivity.music.ModeSet(this.adapter.trackIndex);
                }

                this.adapter.notifyDataSetChanged();
                break;
            case 1:
                if (this.adapter.track == null && this.adapter.trackIndex >= 0) {
                    this.adapter.mainActivity.music.ModeSet(this.adapter.trackIndex);
                }

                this.adapter.notifyDataSetChanged();
                break;
            case 2:
                if (this.adapter.track == null && this.adapter.trackIndex >= 0) {
                    this.adapter.mainActivity.music.ModeSet(this.adapter.trackIndex);
                }

                this.adapter.notifyDataSetChanged();
                break;
            case 3:
                if (this.adapter.track == null && this.adapter.trackIndex >= 0) {
                    this.adapter.mainActivity.music.ModeSet(this.adapter.trackIndex);
                }

                this.adapter.notifyDataSetChanged();
                break;
            default:
                if (this.adapter.track == null && this.adapter.trackIndex >= 0) {
                    this.adapter.mainActivity.music.ModeSet(this.adapter.trackIndex);
                }

                this.adapter.notifyDataSetChanged();
        }

    }
}
