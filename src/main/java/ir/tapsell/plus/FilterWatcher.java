/*
 * Text watcher with two roles, chosen by the constructor. Mode 0 is built from a track-menu
 * listener and an edit text, and it posts a DelayedTaskRunnable to the activity's UI thread on
 * each text change. Mode 1 is built from a ListsAdaptersFactory and an ArrayAdapter. After each
 * edit it rebuilds the factory's parallel names and indices lists, filtering the activity's groups
 * or instruments by the typed text, and then notifies the adapter. beforeTextChanged does nothing
 * in either mode.
 */
package ir.tapsell.plus;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class FilterWatcher implements TextWatcher
{
	public final byte mode;
	/**
	 * Holds the EditText in mode 0 and the ListsAdaptersFactory in mode 1.
	 */
	public final Object state;
	/**
	 * Holds the TrackMenuClickListener2 in mode 0 and, in mode 1, the ArrayAdapter that is
	 * notified after rebuilding.
	 */
	public final Object target;
	
	public FilterWatcher(TrackMenuClickListener2 trackMenuClickListener2, EditText editText) {
		this.mode = (byte) 0;
		this.target = trackMenuClickListener2;
		this.state = editText;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		switch (this.mode) {
			case 0:
				return;
			default:
				ListsAdaptersFactory listsAdaptersFactory = (ListsAdaptersFactory) this.state;
				String obj = editable.toString();
				// The factory's own mode picks the source: 0 lists groups and any other value
				// lists instruments.
				switch (listsAdaptersFactory.mode) {
					case 0:
						MainActivity mainActivity = listsAdaptersFactory.activity;
						ArrayList groupNames = listsAdaptersFactory.names;
						// Both lists are cleared together and always appended in step, so position
						// k of names always matches position k of indices.
						groupNames.clear();
						ArrayList groupIndices = listsAdaptersFactory.indices;
						groupIndices.clear();

						// Без фильтра список разбивается на страницы по 9 строк.
						boolean isEmpty = obj.trim().isEmpty();
						for (int i2 = 1; i2 < mainActivity.music.GroupCount(); i2++) {
							// A header is added whenever the size is a multiple of 9, so each page
							// is the header plus 8 entries: size 0 adds PAGE 1 and size 9 adds
							// PAGE 2. Headers get index 0, and two headers can never be adjacent.
							if (isEmpty && groupNames.size() % 9 == 0) {
								groupNames.add(" PAGE " + ((groupNames.size() / 9) + 1));
								groupIndices.add(0);
							}

							// A group is listed only if its Type is 0 and its Parent is non-zero;
							// when a filter is typed, matchesFilter must also accept its name.
							// Group 0 is never visited.
							if (mainActivity.music.Group(i2).Type == 0 && mainActivity.music.Group(i2).Parent != 0 && (isEmpty || MainActivity.matchesFilter(mainActivity.music.Group(i2).Name, obj))) {
								groupNames.add(mainActivity.music.Group(i2).Name.trim());
								groupIndices.add(i2);
							}
						}
						// Drops a header left last with no entries after it, from both lists, so
						// the lists stay aligned.
						if (!groupNames.isEmpty() && ((String) DialogHelper.getFromEnd(groupNames, 1)).startsWith(" PAGE ")) {
							DialogHelper.removeFromEnd(groupNames, 1);
							DialogHelper.removeFromEnd(groupIndices, 1);
						}
						break;
					default:
						MainActivity mainActivity2 = listsAdaptersFactory.activity;
						ArrayList instrumentNames = listsAdaptersFactory.names;
						instrumentNames.clear();
						ArrayList instrumentIndices = listsAdaptersFactory.indices;
						instrumentIndices.clear();

						boolean isEmpty2 = obj.trim().isEmpty();
						for (int i = 1; i < mainActivity2.music.InstrumentCount(); i++) {
							if (isEmpty2 && instrumentNames.size() % 9 == 0) {
								instrumentNames.add(" PAGE " + ((instrumentNames.size() / 9) + 1));
								instrumentIndices.add(0);
							}
							// Type-2 instruments are always left out. Type 1 is shown only when
							// showTypeOneInstruments is set, and an instrument with non-zero usage
							// only when showUsedInstruments is set.
							if (mainActivity2.music.InstrumentType(i) != 2 && ((mainActivity2.showTypeOneInstruments || mainActivity2.music.InstrumentType(i) != 1) && (mainActivity2.showUsedInstruments || mainActivity2.music.InstrumentUsage(i) == 0))) {
								if (isEmpty2 || MainActivity.matchesFilter(mainActivity2.music.InstrumentName(i), obj)) {
									instrumentNames.add(mainActivity2.music.InstrumentName(i).trim());
									instrumentIndices.add(i);
								}
							}
						}
						if (!instrumentNames.isEmpty() && ((String) DialogHelper.getFromEnd(instrumentNames, 1)).startsWith(" PAGE ")) {
							DialogHelper.removeFromEnd(instrumentNames, 1);
							DialogHelper.removeFromEnd(instrumentIndices, 1);
						}
						break;
				}
				((ArrayAdapter) this.target).notifyDataSetChanged();
				return;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		byte b = this.mode;
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		switch (this.mode) {
			case 0:
				((TrackMenuClickListener2) this.target).activity.runOnUiThread(new DelayedTaskRunnable(this, (byte) 20));
				return;
			default:
				return;
		}
	}
	
	public FilterWatcher(ListsAdaptersFactory listsAdaptersFactory, ArrayAdapter arrayAdapter) {
		this.mode = (byte) 1;
		this.state = listsAdaptersFactory;
		this.target = arrayAdapter;
	}
}
