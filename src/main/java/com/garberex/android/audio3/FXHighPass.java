/*
 * One-pole high-pass: Build derives the pole x = e^(-2π·Frequency/SampleRate), sets the
 * coefficient arrays and then lets FXIIR.Build finish the setup. Persistence is left entirely to
 * FXIIR.
 */
package com.garberex.android.audio3;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;

import java.io.IOException;

public class FXHighPass extends FXIIR {

	public FXHighPass() {
		super("High pass", FXType.Highpass);
	}

	@Override
	public synchronized void Build() {
	      // At 1000 Hz and 44100 Hz, x ≈ 0.867, which makes _a ≈ {0.934, -0.934} and _b = {0.867}.
	      float x = (float)Math.exp(-2*Math.PI * ((float)Frequency / (float)(fxs.SampleRate)));	      
	      _a = new float[]{(1.0f+x)/2.0f, -(1.0f+x)/2.0f};
	      _b = new float[]{x};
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
