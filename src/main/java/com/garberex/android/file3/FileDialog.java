/*
 * Shows a browsable file or folder chooser as an AlertDialog. Each navigation step lists a
 * directory, builds a fresh dialog for it and closes the old one, and choices reach registered
 * listeners together with a caller-supplied id. The current folder and scroll position live in
 * 16-slot arrays indexed by that id when fMultiCurrent is set, otherwise in slot 0, so separate
 * callers can keep separate places. An empty path stands for a root view that lists storages from
 * FileTools instead of a directory. The first constructor filters files by extension, and the
 * second lists folders only and offers a select-folder button.
 */
package com.garberex.android.file3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.android.tools.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileDialog {
	private final Activity fActivity;
	private String fTitle;
    private String fMask;
    /**
     * Background colour of the custom title view; it is public, so it can be changed before the
     * next dialog is built.
     */
    public int fColor;
    /**
     * Names shown by the current dialog, with folders first; at the root view they are the entries
     * of FileTools.StorageList().
     */
    private String[] fFileList;
    /**
     * Per-id current folder; slots start null and are filled with fDefaultPath by loadFileList on
     * first use, and a path of "" means the storage root view.
     */
    private File[] fCurrentPath = new File[16];
    private File fDefaultPath;
    private String fButton2;
    private boolean fIsFolderSelector;
    /**
     * Per-id list position restored by showDialog; it is reset to 0 on navigation and set to the
     * clicked index after a file is picked.
     */
    private int[] fCurrentPosition = new int[16];
    /**
     * Lowercased name suffixes; null means every readable file is listed.
     */
    private String[] fEndsWith;
    /**
     * When false, every id shares slot 0 of the two state arrays, though listeners still receive
     * the id.
     */
    public boolean fMultiCurrent = false;
    /**
     * Id of the dialog being built, clamped to 0..15 by showDialog.
     */
    private int fID;
    private ListenerList<SelectedListener> fFileListenerList = new ListenerList<FileDialog.SelectedListener>();
    private ListenerList<Button2Listener> fButtonListenerList = new ListenerList<FileDialog.Button2Listener>();
    
    public FileDialog(Activity activity, File path, String title, String endsWith, int color, String Button2) {
    	fActivity = activity;
    	// A missing start folder falls back to external storage, which then also becomes
    	// fDefaultPath, the target of the back button.
    	if (!path.exists())
    		path = Environment.getExternalStorageDirectory();
    	fTitle = title;
    	fColor = color;
    	setFileEndsWith(endsWith);
    	fMask = "";
    	// Builds one " *suffix" per entry for the header, e.g. endsWith ".zip;.TXT" gives fMask "
    	// *.zip *.txt".
    	for (int _i = 0; _i < fEndsWith.length; ++_i)
    		fMask += " *" + fEndsWith[_i];
    	fDefaultPath = path;
    	// fID is still 0 and fMultiCurrent false here, so the start folder is stored in slot 0.
    	loadFileList(path);
    	fButton2 = Button2;
    	fIsFolderSelector = false;
    }
    
    public FileDialog(Activity activity, File path, String title, int color, String Button2) {
    	fActivity = activity;
    	if (!path.exists())
    		path = Environment.getExternalStorageDirectory();
    	fTitle = title;
    	fColor = color;
    	fMask = "";
    	fDefaultPath = path;
    	loadFileList(path);
    	fButton2 = Button2;
    	// fEndsWith stays null, and loadFileList skips files entirely in this mode.
    	fIsFolderSelector = true;
    }

    public AlertDialog createFileDialog() {
        // This must run first: for a slot that is still null it stores fDefaultPath, and every
        // later fCurrentPath read in this method relies on that.
        loadFileList(fCurrentPath[fMultiCurrent ? fID : 0]);
        
        ListAdapter fileList = new ArrayAdapter<String>(fActivity, R.layout.lst_file, android.R.id.text1, fFileList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView text1 = (TextView) view.findViewById(android.R.id.text1);
				TextView text2 = (TextView) view.findViewById(android.R.id.text2);
				File _chosenFile = getChosenFile(fFileList[position]);
				// At the root view, text2 shows the raw storage path and text1 a label picked by
				// position: 0 device storage, 1 internal SD card, 2 external SD card, any later
				// one external storage.
				if (fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty()) {
					text2.setText(text1.getText());
					switch (position) {
						case 0:
							text1.setText("Device storage");
							text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage0, 0, 0, 0);
							break;
						case 1:
							text1.setText("Internal SD Card");
							text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage0, 0, 0, 0);
							break;
						case 2:
							text1.setText("External SD Card");
							text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage1, 0, 0, 0);
							break;
						default:
							text1.setText("External storage");
							text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_storage2, 0, 0, 0);
							break;
					}
				} else if (_chosenFile.isDirectory()) {
					text2.setText("Folder");
					text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_folder, 0, 0, 0);
				} else {
					text2.setText(FileTools.FileSizeToStr(_chosenFile.length()));
					text1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fd_file, 0, 0, 0);
				}
				// 5dp is converted to pixels and rounded, e.g. density 2.0 gives 10.5, truncated
				// to 10, and density 1.5 gives 8.
				int _padding = (int)(5.0f * fActivity.getResources().getDisplayMetrics().density + 0.5f);
				text1.setCompoundDrawablePadding(_padding);
				return view;
			}
		};
        
        AlertDialog.Builder builder = new AlertDialog.Builder(fActivity);
        
        View _view = fActivity.getLayoutInflater().inflate(R.layout.ttl_filedilaog, null);
        _view.setBackgroundColor(fColor);
        
        builder.setCustomTitle(_view);
        
        // The positive button appears only when a caption was given, and it reports fID to Button2
        // listeners.
        if (fButton2 != null)
        	builder.setPositiveButton(fButton2, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				fireButton2Event(fID);
    			}
    		});
        
        if (fIsFolderSelector) {
        	// The root view has no single folder to return, so no select-folder button is offered
        	// there.
        	if (!fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty())
        		builder.setNeutralButton(fActivity.getString(R.string.dialog_select_folder), new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				fireSelectedEvent(fCurrentPath[fMultiCurrent ? fID : 0], fID);
        			}
        		});
        } else {
        	builder.setNeutralButton(fActivity.getString(R.string.dialog_file_manager), new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
                    try {
                    	// Asks another app to show the current folder; if starting it throws, an
                    	// alert offers to open a store page to install one.
                    	Uri selectedUri = Uri.parse(fCurrentPath[fMultiCurrent ? fID : 0].toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(selectedUri, "resource/folder");
                        fActivity.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(fActivity).setMessage(fActivity.getString(R.string.alert_es))
							.setPositiveButton(fActivity.getString(R.string.dialog_install), new DialogInterface.OnClickListener() {
	    						@Override
	    						public void onClick(DialogInterface arg0, int arg1) {
	    							fActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.estrongs.android.pop")));
	    				        }})
	    				    .setNegativeButton(fActivity.getString(R.string.cancel), null)
	    		               .show();
                    }
        		}
        	});
        }
        
        builder.setNegativeButton(fActivity.getString(R.string.cancel), null);
        
        builder.setAdapter(fileList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String fileChosen = fFileList[which];
				File chosenFile = getChosenFile(fileChosen);
				// Folders and root-level storages are entered: the new folder is stored, its
				// position reset and a fresh dialog shown before this one is closed. Anything else
				// is a file, which is reported while its index is kept for the next showing.
				if (chosenFile.isDirectory() || fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty()) {
					fCurrentPath[fMultiCurrent ? fID : 0] = chosenFile;
					fCurrentPosition[fMultiCurrent ? fID : 0] = 0;
					showDialog(fID);
					dialog.cancel();
					dialog.dismiss();
				} else {
					fireSelectedEvent(chosenFile, fID);
					fCurrentPosition[fMultiCurrent ? fID : 0] = which;
				}
			}
		});
        
        final AlertDialog dialog = builder.show();
        
        // A transparent divider one pixel high.
        dialog.getListView().setDivider(new ColorDrawable(0));
        dialog.getListView().setDividerHeight(1); 
        
        ((TextView) _view.findViewById(R.id.title)).setText(fTitle);
        
        if (fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty())
        	((TextView) _view.findViewById(R.id.path)).setText("All storages " + fMask);
        else
        	((TextView) _view.findViewById(R.id.path)).setText(fCurrentPath[fMultiCurrent ? fID : 0].getPath() + ' ' + fMask);
        
        Button _btn = (Button) _view.findViewById(R.id.back);
        // Back jumps to fDefaultPath and is hidden when the path strings already match.
        if (fDefaultPath.getPath().equals(fCurrentPath[fMultiCurrent ? fID : 0].getPath()))
        	_btn.setVisibility(View.GONE);
        else {
        	_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fCurrentPath[fMultiCurrent ? fID : 0] = fDefaultPath;
					fCurrentPosition[fMultiCurrent ? fID : 0] = 0;
					showDialog(fID);
					dialog.cancel();
					dialog.dismiss();
				}
			});
	        // At the root the up and storage buttons are hidden, so back is moved to the right
	        // edge.
	        if (fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty()) {
	        	RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) _btn.getLayoutParams();
	        	_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        	_btn.setLayoutParams(_params);
	        }
        }

        _btn = (Button) _view.findViewById(R.id.up);
        if (fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty())
        	_btn.setVisibility(View.GONE);
        else
	        _btn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					fCurrentPath[fMultiCurrent ? fID : 0] = fCurrentPath[fMultiCurrent ? fID : 0].getParentFile();
					// A folder with no parent, such as "/", becomes the empty root path, which
					// shows the storage list.
					if (fCurrentPath[fMultiCurrent ? fID : 0] == null)
						fCurrentPath[fMultiCurrent ? fID : 0] = new File("");
					fCurrentPosition[fMultiCurrent ? fID : 0] = 0;
					showDialog(fID);
					dialog.cancel();
					dialog.dismiss();
				}
			});
       
        _btn = (Button) _view.findViewById(R.id.storage);
        if (fCurrentPath[fMultiCurrent ? fID : 0].getPath().isEmpty())
        	_btn.setVisibility(View.GONE);
        else
	        _btn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View view) {
					// Jumps straight to the root storage view.
					fCurrentPath[fMultiCurrent ? fID : 0] = new File("");
					fCurrentPosition[fMultiCurrent ? fID : 0] = 0;
					showDialog(fID);
					dialog.cancel();
					dialog.dismiss();
				}
			});

        return dialog;
    }
    
    public void addFileListener(SelectedListener selectedListener) {
    	fFileListenerList.add(selectedListener);
    }
    
    public void removeFileListener(SelectedListener selectedListener) {
    	fFileListenerList.remove(selectedListener);
    }
    
    public void addButton2Listener(Button2Listener button2Listener) {
    	fButtonListenerList.add(button2Listener);
    }
    
    public void removeButtonListener(Button2Listener button2Listener) {
    	fButtonListenerList.remove(button2Listener);
    }
    
    public void showDialog(int id) {
    	// Clamps id into the 16 slots, e.g. 20 becomes 15 and -3 becomes 0, before building the
    	// dialog and scrolling to that slot's saved position.
    	fID = Math.max(0, Math.min(id, 15));
    	AlertDialog dialog = createFileDialog();
    	ListView lv = dialog.getListView();
    	lv.setSelection(fCurrentPosition[fMultiCurrent ? fID : 0]);
    }
    
    public void showDialog() {
    	showDialog(0);
    }

    /**
     * Passes ListenerList.fireEvent a handler that calls selected(file, id) on a listener; id is
     * fID at click time.
     */
    private void fireSelectedEvent(final File file, final int id) {
    	fFileListenerList.fireEvent(new ListenerList.FireHandler<FileDialog.SelectedListener>() {
			@Override
			public void fireEvent(SelectedListener selectedListener) {
				selectedListener.selected(file, id);
			}
		});
	}
    
    private void fireButton2Event(final int id) {
    	fButtonListenerList.fireEvent(new ListenerList.FireHandler<FileDialog.Button2Listener>() {
			@Override
			public void fireEvent(Button2Listener button2Listener) {
				button2Listener.button2(id);
			}
		});
	}
    
	/**
	 * Receives the picked file, or in folder mode the current folder, with the id given to
	 * showDialog.
	 */
	public interface SelectedListener {
    	void selected(File file, int id);
    }
    
    /**
     * Receives only the dialog id when the positive button is pressed.
     */
    public interface Button2Listener {
    	void button2(int id);
    }

    /**
     * Refills fFileList for a path and, for a real folder, records it as the current slot's
     * folder.
     */
    private void loadFileList(File path) {
    	if (path == null)
    		path = fDefaultPath;
    	// The empty root path lists storages and leaves fCurrentPath untouched.
    	if (path.getPath().isEmpty())
    		this.fFileList = FileTools.StorageList();
    	else {
    		fCurrentPath[fMultiCurrent ? fID : 0] = path;
	        List<String> r = new ArrayList<String>();
	        // A missing folder yields an empty list.
	        if (path.exists()) {
	            FilenameFilter folder = new FilenameFilter() {
	                @Override 
	                public boolean accept(File dir, String filename) {
	                    File sel = new File(dir, filename);
	                    if (!sel.canRead())
	                    	return false;
                        // Only readable subfolders pass; files are left to fileFilter.
                        return sel.isDirectory();
	                }
	            };
	            FilenameFilter fileFilter = new FilenameFilter() {
	                @Override 
	                public boolean accept(File dir, String filename) {
	                    File sel = new File(dir, filename);
	                    if (!sel.canRead())
	                    	return false;
	                    if (!sel.isDirectory())
	                    	if (fEndsWith != null) {
	                    		for (String ext : fEndsWith)
	                    			if (filename.toLowerCase(Locale.UK).endsWith(ext))
	                    				return true;
	                    		return false;
	                    	} else
	                    		return true;
	                    return false;
	                }
	            };
	            String[] fileList1 = path.list(folder);
	            if (fileList1 != null) {
	            	// Collator gives locale-aware ordering rather than raw character order;
	            	// folders are added before files, so they list first.
	            	Arrays.sort(fileList1, Collator.getInstance());
	            	for (String file : fileList1)
	            		r.add(file);
	            }
	        	// Folder-selector mode lists no files.
	        	if (!fIsFolderSelector) {
		            fileList1 = path.list(fileFilter);
		            if (fileList1 != null) {
		            	Arrays.sort(fileList1, Collator.getInstance());
		            	for (String file : fileList1)
		            		r.add(file);
		            }
	        	}
	        }
	        fFileList = (String[]) r.toArray(new String[0]);
    	}
    }
    
    private File getChosenFile(String fileChosen) {
    	// Resolves a list entry against the current slot's folder.
    	return new File(fCurrentPath[fMultiCurrent ? fID : 0], fileChosen);
    }
    
    public void setFileEndsWith(String fileEndsWith) {
    	// Lowercases and splits on ";", e.g. "ZIP;txt" gives ["zip", "txt"]; null turns filtering
    	// off. The change takes effect on the next loadFileList, and fMask is not rebuilt.
    	fEndsWith =fileEndsWith != null ? fileEndsWith.toLowerCase(Locale.UK).split(";") : null;
    }
    
}
