/*
 * Fourth-order low-pass built as four equal one-pole sections folded into one recurrence: the gain
 * is (1-c)^4 and the feedback terms are the binomial expansion of (1 - c·z⁻¹)^4 with the signs
 * flipped. The coefficients go to FXIIR.Build, and stream handling is FXIIR's.
 */
package com.garberex.android.audio3;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;

// Fourth Order
public class FXLowPassFS extends FXIIR {

	public FXLowPassFS() {
		super("Low pass (FS)", FXType.LowpassFS);
	}

	@Override
	public synchronized void Build() 
	{
	      //y[n] = ay0[n]-c1y[n-1]-c2y[n-2]-c3y[n-3]-c4y[n-4]
	      float FcqLimit=60.0f;  //Hz
	      float FcqResult;

	      // The cutoff runs linearly from 60 Hz at Frequency 0 to 5060 Hz at FrequencyMax; half of
	      // FrequencyMax gives 2560 Hz.
	      FcqResult=FcqLimit+ 5000.0f*Frequency / FrequencyMax;
	      
	      float cVal = (float)Math.exp(-14.445*(FcqResult / (float)fxs.SampleRate));	      
	      _a = new float[]{(float)Math.pow(1-cVal,4.0f)};
	      // These are 4c, -6c², 4c³ and -c⁴, the terms of (1-c)^4 past the first, each with its
	      // sign reversed.
	      _b = new float[]{4*cVal,-6*cVal*cVal,4*cVal*cVal*cVal,-cVal*cVal*cVal*cVal};
	      super.Build();
	}	
	
	@Override
	public void WriteToStream(DelphiDataOutputStream os) throws IOException {
		super.WriteToStream(os);
	}

	@Override
	public void ReadFromStream(DelphiDataInputStream is) throws IOException {
		super.ReadFromStream(is);
	}
}
