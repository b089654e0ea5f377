/*
 * Holds one effect's settings (start delay, speed, depth, gain, pedal and release flags, and an
 * enable flag) and reads and writes them in a fixed binary order. The constructor fills in preset
 * values for the given effect type through SetToDefault. Dialog shows four seek bars that edit the
 * fields in place, each mapping bar progress onto that field's range. CopyFrom reuses the stream
 * methods to duplicate another effect, so WriteToStream and ReadFromStream must keep the same
 * field order.
 */
package com.garberex.android.music3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;

import com.garberex.android.file3.DelphiDataInputStream;
import com.garberex.android.file3.DelphiDataOutputStream;
import com.garberex.android.tools.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Effect {

	public boolean ByPedal;
	public boolean StopByRelease;
	public int StartDelay;
	public int Speed;
	public int Depth;
	public int Gain; //-250~250
	/**
	 * Sixteen opaque bytes, written and read back as they are, between the enable flag's padding
	 * and the start delay.
	 */
	byte[] Reserved = new byte[16];

	/**
	 * SetToDefault never sets this, so a new effect starts disabled and keeps its state when
	 * presets are reapplied.
	 */
	public boolean Enable = false;

	public Effect(int aType) {
		SetToDefault(aType);
	}

	/**
	 * Each getView call rebinds its row's seek bar to the current field value. Listeners change a
	 * field only for user-driven moves, and releasing a bar redraws the rows from the stored
	 * values.
	 */
	public void Dialog(String title, Context context) {
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(context, R.layout.lst_volume, android.R.id.text1, new String[] { "Start Delay", "Speed", "Depth", "Gain" }) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				SeekBar bar = (SeekBar) view.findViewById(R.id.seekbar);
				switch (position) {
				case 0:
					// Start delay maps one to one onto progress, from 0 to 2000.
					bar.setMax(2000);
					bar.setProgress(StartDelay);
					bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override public void onStopTrackingTouch(SeekBar seekBar) {notifyDataSetChanged();}
						@Override public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {if (fromUser){StartDelay = progress;}}
					});
					break;
				case 1:
					// Speed is stored as progress plus one, giving 1 to 150; for example, progress
					// 69 stores 70.
					bar.setMax(149);
					bar.setProgress(Speed - 1);
					bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override public void onStopTrackingTouch(SeekBar seekBar) {notifyDataSetChanged();}
						@Override public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {if (fromUser){Speed = progress + 1;}}
					});
					break;
				case 2:
					// Depth uses the same plus-one offset, giving 1 to 300.
					bar.setMax(299);
					bar.setProgress(Depth - 1);
					bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override public void onStopTrackingTouch(SeekBar seekBar) {notifyDataSetChanged();}
						@Override public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {if (fromUser){Depth = progress + 1;}}
					});
					break;
				case 3:
					// Gain is shifted by 250, so the bar's 0 to 500 covers -250 to 250; a gain of
					// 120 sits at progress 370.
					bar.setMax(500);
					bar.setProgress(Gain + 250);
					bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override public void onStopTrackingTouch(SeekBar seekBar) {notifyDataSetChanged();}
						@Override public void onStartTrackingTouch(SeekBar seekBar) {}
						@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {if (fromUser){Gain = progress - 250;}}
					});
					break;
				default: break;
				}
				return view;
			}
		};
		
		// Closing the dialog keeps whatever the bars already wrote, since edits go straight into
		// the fields.
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setAdapter(aAdapter, null)
		.setNegativeButton(context.getString(R.string.close), null)
		.show();
	}

	/**
	 * Writes Enable, three false padding flags, the reserved bytes, the start delay, the two flags
	 * plus two padding flags, then speed, depth and gain; ReadFromStream expects exactly this
	 * order.
	 */
	public void WriteToStream(DelphiDataOutputStream aStream) throws IOException {
		aStream.writeBoolean(Enable);
		aStream.writeBoolean(false);
		aStream.writeBoolean(false);
		aStream.writeBoolean(false);
		aStream.write(Reserved, 0, Reserved.length);
		aStream.writeReverseInt(StartDelay);
		aStream.writeBoolean(ByPedal);
		aStream.writeBoolean(StopByRelease);
		aStream.writeBoolean(false);
		aStream.writeBoolean(false);
		aStream.writeReverseInt(Speed);
		aStream.writeReverseInt(Depth);
		aStream.writeReverseInt(Gain);
	}

	/**
	 * Reads the layout WriteToStream produces and discards the padding flags.
	 */
	public void ReadFromStream(DelphiDataInputStream aStream) throws IOException {
		Enable = aStream.readBoolean();
		aStream.readBoolean();
		aStream.readBoolean();
		aStream.readBoolean();
		aStream.read(Reserved, 0, Reserved.length);
		StartDelay = aStream.readReverseInt();
		ByPedal = aStream.readBoolean();
		StopByRelease = aStream.readBoolean();
		aStream.readBoolean();
		aStream.readBoolean();
		Speed = aStream.readReverseInt();
		Depth = aStream.readReverseInt();
		Gain = aStream.readReverseInt();
	}

	/**
	 * Copies by serializing the source to memory and reading it back, so every written field is
	 * duplicated, reserved bytes included. An IOException is printed, not thrown.
	 */
	public void CopyFrom(Effect source) {
		try {
			ByteArrayOutputStream _byteStream = new ByteArrayOutputStream();
			DelphiDataOutputStream _outStream = new DelphiDataOutputStream(_byteStream);
			source.WriteToStream(_outStream);

			DelphiDataInputStream _inStream = new DelphiDataInputStream(new ByteArrayInputStream(_byteStream.toByteArray()));
			ReadFromStream(_inStream);

			_outStream.close();
			_inStream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always clears both flags, then applies the preset for types 0 to 3. Any other type leaves
	 * delay, speed, depth and gain unchanged; these are zero for a new effect such as InstMode's
	 * slots 4 to 7.
	 */
	public void SetToDefault(int aType) {
		ByPedal = false;
		StopByRelease = false;

		switch (aType) {
		case 0: //KeyRepeat
			StartDelay = 60;
			Speed = 70;
			Depth = 0;
			Gain = -6;
			break;
		case 1: //KeyConnection
			StartDelay = 0;
			Speed = 40;
			Depth = 120;
			Gain = 0;
			StopByRelease = true;
			break;
		case 2: //PitchShake
			StartDelay = 100;
			Speed = 20;
			Depth = 50;
			Gain = 0;
			break;
		case 3: //VolumeShake
			StartDelay = 120;
			Speed = 30;
			Depth = 50;
			Gain = 120;
			break;
		default: break;
		}
	}
}
