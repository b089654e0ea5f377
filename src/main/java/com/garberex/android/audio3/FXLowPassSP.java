/*
 * One-pole low-pass: Build maps Frequency onto a cutoff of at most 1000 Hz, derives the pole c =
 * e^(-2π·fc/fs), and hands a gain of 1-c and a feedback of c to FXIIR.Build. Reading and writing
 * are left to FXIIR.
 */
package com.garberex.android.audio3;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;

public class FXLowPassSP extends FXIIR {

	public FXLowPassSP() {
		super("Low pass (SP)", FXType.LowpassSP);
	}

	@Override
	public synchronized void Build() 
	{
	      // low pass filter coeff. calculation.
	     
	      //y[n] = a*x0[n]+c*y[n-1]
/*		   c = exp(-2Pi*(fc/fs)); 
            a0 = 1.0 - c; 
            b1 = c;
        
             where: 
               
             fc = cut-off frequency.
             fs =  sampling frequency.  
             
*/	     	      
	      float FcqResult;

	      // The cutoff is Frequency/FrequencyMax of 1000 Hz, so 0 gives a cutoff of 0 and c = 1,
	      // which makes the gain 0.
	      FcqResult=Frequency * 1000.0f / FrequencyMax;
	      
	      // At 500 Hz and 44100 Hz, c = exp(-0.0712) ≈ 0.931 and the gain is about 0.069.
	      float cVal = (float)Math.exp(-6.283185307179586 * (FcqResult / (float)fxs.SampleRate));	      
	      // Gain plus feedback equals 1, so a constant input passes at unity level.
	      _a = new float[]{1-cVal};
	      _b = new float[]{cVal};	      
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
