/*
 * Reverb effect over a native GVerb instance reached through an int handle. The param bytes hold
 * the settings on a 0-100 scale: Build passes them to GVerb.init, and the dialog sliders push each
 * change to the live instance at once. Process blends GVerb's output with the dry sample by the
 * percentage in param[6]. Cut flushes the reverb tail, finalize closes the handle, and the streams
 * keep only param, sending it back to the instance after a read.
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

public class FXReverb extends FX {

	public FXReverb() {
		super("Reverb", FXType.Reverb);
	}

	/**
	 * Passed only to GVerb.init, so it is fixed for the life of an instance.
	 */
	static byte MaxRoomSize = 100;
	/**
	 * Given to init as 0.50 and not changed by any slider.
	 */
	static byte Spread = 50;
	
	/**
	 * Indices 0-6 follow the dialog rows (room size through dry/wet ratio); index 7 has no slider
	 * and is only carried through the stream.
	 */
	byte[] param = new byte[] {40,7,50,50,50,50,50,0};	
	/**
	 * Zero until Build runs; the current handle is passed back to init each time, and the value
	 * init returns replaces it.
	 */
	int gverb = 0;

	@Override
	protected void finalize() throws Throwable {
		GVerb.close(gverb);
		super.finalize();
	}
	
	@Override
	public void Dialog(Context context) {
		ArrayAdapter<String> al = new ArrayAdapter<String>(
				context, 
				R.layout.lst_volume, 
				android.R.id.text1,
				new String[] { 
				      "Room Size",
				      "Revision Time",
				      "Damping",
				      "Input Band Width",
				      "Early Level",
				      "Tail Level",
				      "Dry/Wet Ratio"
				}) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View ret = super.getView(position, convertView, parent);
					SeekBar sb = (SeekBar)ret.findViewById(R.id.seekbar);
		    	
					// Every row shares the 0-100 range, so a slider value fits the byte array
					// without scaling.
					sb.setMax(100);
					sb.setProgress(param[position]);    		    				    		    	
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
										param[position] = (byte)p;
										// Dry/wet (position 6) has no native setter because
										// Process reads param[6] on every sample.
										switch(position) {
											case 0:
												GVerb.setroomsize(gverb, param[0]);
												break;
											case 1:
												GVerb.setrevtime(gverb, param[1]);
												break;
											case 2:
												GVerb.setdamping(gverb, (float)param[2]/100.0f);
												break;
											case 3:
												GVerb.setinputbandwidth(gverb, (float)param[3]/100.0f);
												break;
											case 4:
												GVerb.setearlylevel(gverb, (float)param[4]/100.0f);
												break;
											case 5:
												GVerb.settaillevel(gverb, (float)param[5]/100.0f);
												break;
										}
									}
								}
							});
					return ret;
				}
			};
	
	
		new AlertDialog.Builder(context)
			.setTitle(Title)
			.setAdapter(al, null)
			.setNegativeButton(
					context.getString(R.string.close), null)
			.show();
	}

	@Override
	public synchronized void Build() {
		// init is skipped while the sample rate is still 0, so gverb can stay 0 until a rate is
		// known.
		if(fxs.SampleRate!=0) {		
			gverb = GVerb.init(
					gverb,
					fxs.SampleRate,
					MaxRoomSize,
					param[0],
					param[1],
					(float)param[2]/100,
					(float)Spread/100,
					(float)param[3]/100,
					(float)param[4]/100,
					(float)param[5]/100
				);
		}
	}	
	
	@Override
	public void Cut() {
		GVerb.flush(gverb);
	}

	@Override
	public void Process(long[] bufL, long[] bufR, int index) 
	{
		// param[6] is the dry/wet ratio in percent
		bufL[index] = 
				(bufL[index]*(100-param[6])+(long)GVerb.processLeft(gverb, bufL[index])*param[6])/100;
		
		bufR[index] = 
				(bufR[index]*(100-param[6])+(long)GVerb.processRight(gverb, bufR[index])*param[6])/100;		
	}

	@Override
	public void Process(short[] buf, int index) {
		// Mono input goes through the left reverb channel only.
		buf[index] = 
				(short)((buf[index]*(100-param[6])+
						(long)GVerb.processLeft(gverb, buf[index])*param[6])/100);		
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream os) throws IOException {
		super.WriteToStream(os);
		os.writeByteArray(param);		
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream is) throws IOException {
		super.ReadFromStream(is);
		// After the bytes are read, the stored settings go to the existing native instance; spread
		// and max room size are set only through init.
		is.readByteArray(param);
		GVerb.setroomsize(gverb, param[0]);
		GVerb.setrevtime(gverb, param[1]);
		GVerb.setdamping(gverb, (float)param[2]/100.0f);
		GVerb.setinputbandwidth(gverb, (float)param[3]/100.0f);
		GVerb.setearlylevel(gverb, (float)param[4]/100.0f);
		GVerb.settaillevel(gverb, (float)param[5]/100.0f);		
	}
}
