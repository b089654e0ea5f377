/*
 * Implements a phaser: each sample is summed with a share of the previous wet output, passed
 * through a chain of first-order allpass stages whose shared coefficient follows a cosine LFO, and
 * then blended with the dry input. Dialog shows six sliders; each one writes a field and calls
 * Build, which turns Frequency and fxs.SampleRate into the LFO step and the shape normalizer that
 * Process reads. Build must have run before Process, or the LFO step and normalizer are still
 * zero. The filter state (_bufL, _bufR, previous outputs, _skipCount) lasts across calls, and the
 * mono Process uses the same left-channel state as the stereo one.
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

public class FXFlanger extends FX 
{
	/**
	 * The LFO gain is held for 20 samples between updates, which saves a cos and an exp on most
	 * samples.
	 */
	static int PhaserLFOSkipSamples = 20;
	/**
	 * Curve exponent for the LFO; Build divides by e^4 - 1 so the shaped value still runs from 0
	 * to 1.
	 */
	static int PhaserLFOShape = 4;

	/**
	 * LFO rate in tenths of a cycle per second, because Build divides by SampleRate*10; the
	 * default 2 gives one LFO cycle every 5 seconds.
	 */
	int Frequency = 2;    
	/**
	 * Not used by the filter, only read and written so the stream layout keeps seven ints.
	 */
	int Reserved = 0;
	/**
	 * Percent of the previous wet output fed back into the input; the slider allows 1 to 90.
	 */
	int Feedback = 45;
	/**
	 * Added straight to the LFO angle, so it is read as radians (1 to 100).
	 */
	int StartPhase = 10;
	/**
	 * Scales the LFO swing out of 255; at 255 the allpass gain can drop to 0.
	 */
	int Depth = 128;
	/**
	 * Number of allpass stages; the slider allows 1 to 16, well inside the 255-entry state arrays.
	 */
	int Stages = 2;
	/**
	 * Wet share out of 255 in the final blend.
	 */
	int DryWetRatio = 128;
	
	int _z;
	float _lfoskip, _lastGain, _expPhaser, _previousOutputL, _previousOutputR;
	float _mL, _mR, _tmp;
	/**
	 * One stored value per allpass stage and channel; it must persist between samples.
	 */
	float[] _bufL = new float[255];
	float[] _bufR = new float[255];
	/**
	 * Samples processed since construction; used as the LFO time base and never reset by Cut or
	 * Build.
	 */
	int _skipCount;

	public FXFlanger() {
		super("Flanger (Phaser)", FXType.Flanger);
	}

	@Override
	public void Dialog(Context context) 
	{
		// Each row inflates lst_volume and gets one slider; fields start at 1, so a slider shows
		// field-1 and writes p+1.
		ArrayAdapter<String> al = new ArrayAdapter<String>(
				context, 
				R.layout.lst_volume, 
				android.R.id.text1,
				new String[] { 
				      "Frequency",
				      "Feedback",
				      "Start Phase",
				      "Depth",
				      "Stages",
				      "Dry/Wet Ratio",
				}) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View ret = super.getView(position, convertView, parent);
					SeekBar sb = (SeekBar)ret.findViewById(R.id.seekbar);
		    	
					switch(position) {
					case 0: 
						sb.setMax(69);
						// setMax(69) with the +1 offset gives Frequency from 1 to 70.
						sb.setProgress(Frequency-1);    		    				    		    	
						sb.setOnSeekBarChangeListener(
								new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(SeekBar sb) {
										// Rebinding rows after release brings each slider back in
										// line with its field.
										notifyDataSetChanged();	    							
									}
									public void onStartTrackingTouch(SeekBar sb) 
									{										
									}
									public void onProgressChanged(SeekBar sb, int p,
											boolean fU) {
										// fU is false when setProgress runs during a rebind, so
										// only user drags rebuild the filter.
										if(fU) {
											Frequency = p+1;
											Build();
										}
									}
								});
						break;
					case 1: 
						sb.setMax(89);
						sb.setProgress(Feedback-1);    		    				    		    	
						sb.setOnSeekBarChangeListener(
								new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(SeekBar sb) {
										notifyDataSetChanged();	    							
									}
									public void onStartTrackingTouch(SeekBar sb) 
									{										
									}
									public void onProgressChanged(SeekBar sb, int p,
											boolean fU) {
										if(fU) {
											Feedback = p+1;
											Build();
										}
									}
								});
						break;
					case 2: 
						sb.setMax(99);
						sb.setProgress(StartPhase-1);    		    				    		    	
						sb.setOnSeekBarChangeListener(
								new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(SeekBar sb) {
										notifyDataSetChanged();	    							
									}
									public void onStartTrackingTouch(SeekBar sb) 
									{										
									}
									public void onProgressChanged(SeekBar sb, int p,
											boolean fU) {
										if(fU) {
											StartPhase = p+1;
											Build();
										}
									}
								});
						break;
					case 3:
						sb.setMax(254);
						sb.setProgress(Depth-1);    		    				    		    	
						sb.setOnSeekBarChangeListener(
								new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(SeekBar sb) {
										notifyDataSetChanged();	    							
									}
									public void onStartTrackingTouch(SeekBar sb) 
									{										
									}
									public void onProgressChanged(SeekBar sb, int p,
											boolean fU) {
										if(fU) {
											Depth = p+1;
											Build();
										}
									}
								});
						break;
					case 4:
						sb.setMax(15);
						sb.setProgress(Stages-1);    		    				    		    	
						sb.setOnSeekBarChangeListener(
								new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(SeekBar sb) {
										notifyDataSetChanged();	    							
									}
									public void onStartTrackingTouch(SeekBar sb) 
									{										
									}
									public void onProgressChanged(SeekBar sb, int p,
											boolean fU) {
										if(fU) {
											Stages = p+1;
											Build();
										}
									}
								});
						break;
					case 5:
						sb.setMax(254);
						sb.setProgress(DryWetRatio-1);    		    				    		    	
						sb.setOnSeekBarChangeListener(
								new SeekBar.OnSeekBarChangeListener() {
									public void onStopTrackingTouch(SeekBar sb) {
										notifyDataSetChanged();	    							
									}
									public void onStartTrackingTouch(SeekBar sb) 
									{										
									}
									public void onProgressChanged(SeekBar sb, int p,
											boolean fU) {
										if(fU) {
											DryWetRatio = p+1;
											Build();
										}
									}
								});
						break;
					}
					return ret;
				}
			};
	
	
		// The adapter gets no click listener; the dialog only closes.
		new AlertDialog.Builder(context)
			.setTitle(Title)
			.setAdapter(al, null)
			.setNegativeButton(
					context.getString(R.string.close), null)
			.show();
	}

	@Override
	public void Build() 
	{
		// Radians the LFO advances per sample; with Frequency 2 at 44100 Hz this is 2π*2/441000 ≈
		// 2.85e-5.
		_lfoskip = 2*(float)Math.PI * Frequency / (fxs.SampleRate*10);
		_expPhaser = (float)Math.exp(PhaserLFOShape) - 1;
	}

	@Override
	public void Process(long[] bufL, long[] bufR, int index)
	{
		// Feedback is applied in float, so Feedback 45 adds 0.45 of the last wet output.
		_mL = bufL[index]+(_previousOutputL * Feedback / 100);
		_mR = bufR[index]+(_previousOutputR * Feedback / 100);

		// the LFO gain is only recomputed every PhaserLFOSkipSamples samples
		if(_skipCount % PhaserLFOSkipSamples == 0) 
		{
			// The cosine is mapped to 0..1, bent by the exponential curve (still 0..1), then gain
			// = 1 - curve*Depth/255; with Depth 128, a peak gives 1 - 128/255 ≈ 0.498 and a trough
			// gives 1.
			_lastGain = (1 + (float)Math.cos(_skipCount * 
								_lfoskip + StartPhase)) / 2;
			_lastGain = ((float)Math.exp(_lastGain * PhaserLFOShape) - 1) / _expPhaser;
			_lastGain = 1 - _lastGain / 255 * Depth;
		}
		_skipCount++;
		// Each stage is an allpass: the new state is input + g*old state, and the output is old
		// state - g*new state, which feeds the next stage.
		for(_z=0; _z<Stages; _z++) {
			_tmp = _bufL[_z];
			_bufL[_z] = _mL + _lastGain * _tmp;
			_mL = _tmp - _lastGain * _bufL[_z];
			
			_tmp = _bufR[_z];
			_bufR[_z] = _mR + _lastGain * _tmp;
			_mR = _tmp - _lastGain * _bufR[_z];
		}
		// Keeps the wet output for the next sample's feedback term.
		_previousOutputL = _mL;
		_previousOutputR = _mR;
		// bufL[index] still holds the dry input here; with DryWetRatio 128 the result is 128/255
		// wet plus 127/255 dry, truncated toward zero.
		bufL[index] = (long)((_mL*DryWetRatio+bufL[index]*(255-DryWetRatio))/255);
		bufR[index] = (long)((_mR*DryWetRatio+bufR[index]*(255-DryWetRatio))/255);
	}

	@Override
	public void Process(short[] buf, int index) {
		// Mono path: the left-channel stereo steps on one buffer, with the same LFO counter.
		_mL = buf[index]+(_previousOutputL * Feedback / 100);

		if(_skipCount % PhaserLFOSkipSamples == 0) 
		{
			_lastGain = (1 + (float)Math.cos(_skipCount * 
								_lfoskip + StartPhase)) / 2;
			_lastGain = ((float)Math.exp(_lastGain * PhaserLFOShape) - 1) / _expPhaser;
			_lastGain = 1 - _lastGain / 255 * Depth;
		}
		_skipCount++;
		for(_z=0; _z<Stages; _z++) {
			_tmp = _bufL[_z];
			_bufL[_z] = _mL + _lastGain * _tmp;
			_mL = _tmp - _lastGain * _bufL[_z];

		}
		_previousOutputL = _mL;
		buf[index] = (short)((_mL*DryWetRatio+buf[index]*(255-DryWetRatio))/255);
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream dos)
			throws IOException
	{
		super.WriteToStream(dos);
		// The write order must match ReadFromStream exactly, since fields are read back by
		// position.
		dos.writeReverseInt(Frequency);
		dos.writeReverseInt(Reserved);
		dos.writeReverseInt(Feedback);
		dos.writeReverseInt(StartPhase);
		dos.writeReverseInt(Depth);
		dos.writeReverseInt(Stages);
		dos.writeReverseInt(DryWetRatio);
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream dis)
			throws IOException
	{
		super.ReadFromStream(dis);
		// Fields take the stored values but Build is not called here, so the LFO step is refreshed
		// only on the next Build.
		Frequency	= dis.readReverseInt();
		Reserved	= dis.readReverseInt();
		Feedback	= dis.readReverseInt();
		StartPhase	= dis.readReverseInt();
		Depth		= dis.readReverseInt();
		Stages		= dis.readReverseInt();
		DryWetRatio	= dis.readReverseInt();
	}	
}
