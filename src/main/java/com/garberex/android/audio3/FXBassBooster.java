/*
 * A bass booster that mixes a one-pole low-pass running average of each channel back into the
 * signal, scaled by Volume/10. Build derives the averaging weight from Frequency, and Cut clears
 * the running averages. Process updates one sample in place, either in stereo long buffers or in a
 * mono short buffer. Dialog edits both settings, which are stored after the base fields in Volume,
 * Frequency order.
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

public class FXBassBooster extends FX {

	// Private
	float _bufL;
	float _bufR;
	/**
	 * Weight given to each new sample. It stays 0 until Build runs, which holds the average at 0
	 * and leaves samples unchanged.
	 */
	float _workFreq;
	int Volume=40;
	int Frequency=80;

	public FXBassBooster() {
		super("Bass Booster",20);
	}

	@Override
	public void Dialog(Context context)
	{
		String[] _items={"Volume","Frequency"};
		ArrayAdapter<String> _arrayAdapter=new ArrayAdapter<String>(context,R.layout.lst_volume,android.R.id.text1,_items)
		{
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				View _row=super.getView(position, convertView, parent);
				SeekBar _seekBarPan=(SeekBar)_row.findViewById(R.id.seekbar);
				switch (position) {
				case 0:
					_seekBarPan.setMax(100);
					_seekBarPan.setProgress(Volume);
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
								Volume=progress;
								Build();
							}
						}
					});
					break;
				case 1:
					_seekBarPan.setMax(100);
					// The slider covers 0 to 100 and maps to Frequency 50 to 150.
					_seekBarPan.setProgress(Frequency-50);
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
								Frequency=progress+50;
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
		// Frequency 80 gives 1/81, about 0.0123; a higher Frequency averages over more samples.
		_workFreq=1.0f/(Frequency+1.0f);
	}

	@Override
	public void Cut()
	{
		_bufL=0;
		_bufR=0;
	}

	@Override
	public void Process(long[] bufL,long[] bufR,int index)
	{
		// New average = (x + old*Frequency)/(Frequency+1). A steady input of 1000 settles the
		// average at 1000, and Volume 40 adds 4 times that, giving 5000.
		_bufL=(bufL[index]+_bufL*Frequency)*_workFreq;
		bufL[index]=(long)(bufL[index]+_bufL*Volume/10.0f);
		_bufR=(bufR[index]+_bufR*Frequency)*_workFreq;
		bufR[index]=(long)(bufR[index]+_bufR*Volume/10.0f);
	}

	@Override
	public void Process(short[] buf,int index)
	{
		_bufL=(buf[index]+_bufL*Frequency)*_workFreq;
		// The mono path shares _bufL. The float result is converted to int and then keeps only its
		// low 16 bits in the cast to short.
		buf[index]=(short)(buf[index]+_bufL*Volume/10.0f);
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		stream.writeReverseInt(Volume);
		stream.writeReverseInt(Frequency);
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream stream) throws IOException {
		super.ReadFromStream(stream);
		Volume=stream.readReverseInt();
		Frequency=stream.readReverseInt();
	}

}
