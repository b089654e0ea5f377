package ir.tapsell.plus;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.ArrayList;

import garberex.android.MainActivity;

/**
 * Mode 0 only posts task 20 on each text change. Mode 1 rebuilds a name list from the filter text
 * and refreshes the adapter.
 */
public final class FilterWatcher implements TextWatcher
{
	public final byte mode;
	public final Object state;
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
				switch (listsAdaptersFactory.mode) {
					case 0:
						MainActivity mainActivity = listsAdaptersFactory.activity;
						ArrayList arrayList = listsAdaptersFactory.names;
						arrayList.clear();
						ArrayList arrayList2 = listsAdaptersFactory.indices;
						arrayList2.clear();

						// Без фильтра список разбивается на страницы по 9 строк.
						boolean isEmpty = obj.trim().isEmpty();
						// Index 0 is skipped in both lists.
						for (int i2 = 1; i2 < mainActivity.music.GroupCount(); i2++) {
							// A " PAGE n" header with index 0 is added at sizes 0, 9, 18 and so
							// on, so each page holds the header and 8 entries.
							if (isEmpty && arrayList.size() % 9 == 0) {
								arrayList.add(" PAGE " + ((arrayList.size() / 9) + 1));
								arrayList2.add(0);
							}

							// Only groups of Type 0 with a nonzero Parent are listed.
							if (mainActivity.music.Group(i2).Type == 0 && mainActivity.music.Group(i2).Parent != 0 && (isEmpty || MainActivity.matchesFilter(mainActivity.music.Group(i2).Name, obj))) {
								arrayList.add(mainActivity.music.Group(i2).Name.trim());
								arrayList2.add(i2);
							}
						}
						// A trailing header with no entries after it is dropped.
						if (!arrayList.isEmpty() && ((String) DialogHelper.getFromEnd(arrayList, 1)).startsWith(" PAGE ")) {
							DialogHelper.removeFromEnd(arrayList, 1);
							DialogHelper.removeFromEnd(arrayList2, 1);
						}
						break;
					default:
						MainActivity mainActivity2 = listsAdaptersFactory.activity;
						ArrayList arrayList3 = listsAdaptersFactory.names;
						arrayList3.clear();
						ArrayList arrayList4 = listsAdaptersFactory.indices;
						arrayList4.clear();

						boolean isEmpty2 = obj.trim().isEmpty();
						for (int i = 1; i < mainActivity2.music.InstrumentCount(); i++) {
							if (isEmpty2 && arrayList3.size() % 9 == 0) {
								arrayList3.add(" PAGE " + ((arrayList3.size() / 9) + 1));
								arrayList4.add(0);
							}
							// Type 2 instruments never appear. Type 1 appears only with
							// includeUserInstruments, and used instruments only with
							// includeUsedInstruments.
							if (mainActivity2.music.InstrumentType(i) != 2 && ((mainActivity2.showTypeOneInstruments || mainActivity2.music.InstrumentType(i) != 1) && (mainActivity2.showUsedInstruments || mainActivity2.music.InstrumentUsage(i) == 0))) {
								if (isEmpty2 || MainActivity.matchesFilter(mainActivity2.music.InstrumentName(i), obj)) {
									arrayList3.add(mainActivity2.music.InstrumentName(i).trim());
									arrayList4.add(i);
								}
							}
						}
						if (!arrayList3.isEmpty() && ((String) DialogHelper.getFromEnd(arrayList3, 1)).startsWith(" PAGE ")) {
							DialogHelper.removeFromEnd(arrayList3, 1);
							DialogHelper.removeFromEnd(arrayList4, 1);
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
