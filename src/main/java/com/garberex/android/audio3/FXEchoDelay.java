/*
 * An echo effect using a circular delay line per channel. Each output sample adds Decay percent of
 * the output stored one delay length earlier, then takes its place, so echoes repeat and fade.
 * Build sets the delay length from Length and the sample rate, and Cut clears the line. Dialog
 * edits both settings, which are stored after the base fields in Decay, Length order.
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
import java.util.Arrays;

public class FXEchoDelay extends FX {

	// Private
	int _pos=0;
	int _len=0;
	/**
	 * Build caps the delay at this length minus one, 48000 samples.
	 */
	long[] _bufL=new long[48000+1];
	long[] _bufR=new long[48000+1];
	int Decay=60;
	int Length=30;

	public FXEchoDelay() {
		super("Echo delay",6);
	}

	@Override
	public void Dialog(Context context)
	{
		String[] _items={"Decay","Length"};
		ArrayAdapter<String> _arrayAdapter=new ArrayAdapter<String>(context,R.layout.lst_volume,android.R.id.text1,_items)
		{
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				View _row=super.getView(position, convertView, parent);
				SeekBar _seekBarPan=(SeekBar)_row.findViewById(R.id.seekbar);
				switch (position) {
				case 0:
					// Decay stops at 99, so each repeat is weaker than the one before.
					_seekBarPan.setMax(99);
					_seekBarPan.setProgress(Decay);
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
								Decay=progress;
								Build();
							}
						}
					});
					break;
				case 1:
					_seekBarPan.setMax(100);
					_seekBarPan.setProgress(Length);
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
								Length=progress;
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
		// Length is in hundredths of a second: 30 at 44100 Hz gives 13230 samples, and anything
		// past 48000 is capped.
		_len=Math.min(_bufL.length-1,Length*fxs.SampleRate/100);
	}

	@Override
	public void Cut()
	{
		Arrays.fill(_bufL, 0);
		Arrays.fill(_bufR, 0);
		_pos=0;
	}

	@Override
	public void Process(long[] bufL,long[] bufR,int index)
	{
		// Wrapping here also copes with a shorter _len after a rebuild. With _len 0 (before Build,
		// or with Length 0) every call reuses slot 0.
		if (_pos>=_len) _pos=0;
		// With Decay 60, an impulse returns at 60%, then 36%, then about 22% on later passes;
		// integer division drops the fractions.
		bufL[index]+=_bufL[_pos]*Decay/100;
		_bufL[_pos]=bufL[index];
		bufR[index]+=_bufR[_pos]*Decay/100;
		_bufR[_pos]=bufR[index];
		_pos++;
	}

	@Override
	public void Process(short[] buf,int index)
	{
		if (_pos>=_len) _pos=0;
		// The mono path shares _bufL and _pos with the stereo path. The compound add narrows back
		// to short, keeping the low 16 bits.
		buf[index]+=_bufL[_pos]*Decay/100;
		_bufL[_pos]=buf[index];
		_pos++;
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream stream) throws IOException {
		super.WriteToStream(stream);
		stream.writeReverseInt(Decay);
		stream.writeReverseInt(Length);
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream stream) throws IOException {
		super.ReadFromStream(stream);
		Decay=stream.readReverseInt();
		Length=stream.readReverseInt();
	}

}
