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

/**
 * Stereo widener: each pair is split into its average (mid) and each channel's difference from it
 * (side); the side is scaled by _mul and the result averaged with the original sample. Build
 * derives _mul from the Volume slider, and Process reads it. The mono Process leaves samples as
 * they are.
 */
public class FXSound3D extends FX {
	
	int Volume = 10000;// 0-50000
	
	float _avg, _ldiff, _rdiff, _mul, _tmp;

	public FXSound3D() {
		super("3D Sound (Stereo)", FXType.Sound3D);
	}

	@Override
	public void Dialog(Context context) {
		ArrayAdapter<String> al = new ArrayAdapter<String>(
				context, 
				R.layout.lst_volume, 
				android.R.id.text1,
				new String[] { 
				      "Volume"
				}) {
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View ret = super.getView(position, convertView, parent);
					SeekBar sb = (SeekBar)ret.findViewById(R.id.seekbar);
		    	
					switch(position) {
					case 0: 
						sb.setMax(50000);
						sb.setProgress(Volume);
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
											Volume = p;
											Build();
										}
									}
								});
						break;
					}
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
		// Volume 10000 gives _mul 6.5536, and the full 50000 gives 32.768; at Volume 0 the side
		// part drops out and each channel lands halfway to the mono average.
		_mul = (float)(Volume/10000.0f)*6.5536f;
	}

	@Override
	public void Process(long[] bufL, long[] bufR, int index) 
	{
		// Worked pair: L=1000 and R=0 give avg 500 and diffs ±500; with _mul 6.5536, L becomes
		// (500+3276.8+1000)/2 ≈ 2388 and R becomes (500-3276.8+0)/2 ≈ -1388.
		_avg = (bufL[index]+bufR[index]) / 2.0f;
		_ldiff = bufL[index]-_avg;
		_rdiff = bufR[index]-_avg;

		_tmp = _avg+(_ldiff*_mul);
		// Averaging with the input halves the widened signal's share, which softens the effect.
		_tmp = (_tmp+(float)bufL[index]) / 2;
		bufL[index] = (long)_tmp;
		
		_tmp = _avg+(_rdiff*_mul);
		_tmp = (_tmp+(float)bufR[index]) / 2;
		bufR[index] = (long)_tmp;
	}

	@Override
	public void Process(short[] buf, int index) 
	{
	}

	@Override
	public void WriteToStream(DelphiDataOutputStream os) throws IOException {
		super.WriteToStream(os);
		// Volume is stored as its raw 0-50000 value; ReadFromStream does not call Build, so _mul
		// updates only on the next Build.
		os.writeReverseInt(Volume);
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream is) throws IOException {
		super.ReadFromStream(is);
		Volume = is.readReverseInt();
	}
}
