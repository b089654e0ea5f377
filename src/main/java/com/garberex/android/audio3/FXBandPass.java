/*
 * A band-pass effect on top of FXIIR. Build turns Frequency and BandWidth into the coefficient
 * arrays _a and _b, then hands over to the base Build. Dialog shows one slider per parameter and
 * rebuilds the coefficients as the slider moves. BandWidth is saved after the base fields, in the
 * same order it is read back.
 */
package com.garberex.android.audio3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.tools.R;

import java.io.IOException;

public class FXBandPass extends FXIIR {

	int BandWidth=15000;

	public FXBandPass() {
		super("Band pass",1);
	}

	@Override
	public void Dialog(Context context)
	{
		String[] _items={"Frequency","Band width"};
		ArrayAdapter<String> _arrayAdapter=new ArrayAdapter<String>(context,R.layout.lst_volume,android.R.id.text1,_items)
		{
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				View _row=super.getView(position, convertView, parent);
				SeekBar _seekBarPan=(SeekBar)_row.findViewById(R.id.seekbar);
				switch (position) {
				case 0:
					_seekBarPan.setMax(FrequencyMax);
					_seekBarPan.setProgress(Frequency);
					_seekBarPan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							notifyDataSetChanged();
						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							// Only user drags change the value, so setProgress while binding the
							// row does not trigger a rebuild; releasing the slider refreshes the
							// rows.
							if (fromUser) {
								Frequency=progress;
								Build();
							}
						}
					});
					break;
				case 1:
					// The band width slider runs from 0 to 25000.
					_seekBarPan.setMax(25000);
					_seekBarPan.setProgress(BandWidth);
					_seekBarPan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							notifyDataSetChanged();
						}
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							if (fromUser) {
								BandWidth=progress;
								Build();
							}
						}
					});
					break;
				}
				return _row;
			}
		};
		AlertDialog.Builder _builder=new AlertDialog.Builder(context);
		_builder.setTitle(Title).setAdapter(_arrayAdapter,null).setNegativeButton(context.getString(R.string.close),null).show();
	}

	@Override
	public synchronized void Build()
	{
		// R shrinks as the band widens: at 44100 Hz, a band width of 441 gives R = 1 - 0.03 =
		// 0.97.
		float _R=1-3*((float)BandWidth/fxs.SampleRate);
		float _T=2*(float)Math.cos(2*Math.PI*((float)Frequency/fxs.SampleRate));
		// T reaches 2 when Frequency is 0, where 2 - T in K would be zero.
		if (_T<2) {
			float _K=(1-_R*_T+_R*_R)/(2-_T);
			_a=new float[]{1-_K,(_K-_R)*_T,_R*_R-_K};
		} else {
			// With the centre at DC, a two-pole resonator keeps unity gain at the centre.
			_a=new float[]{(1-_R)*(1-_R),0,0};
		}
		_b=new float[]{_R*_T,-_R*_R};
		super.Build();
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		stream.writeReverseInt(BandWidth);
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream stream) throws IOException {
		super.ReadFromStream(stream);
		BandWidth=stream.readReverseInt();
	}

}
