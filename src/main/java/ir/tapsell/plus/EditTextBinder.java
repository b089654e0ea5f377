/*
 * Moves the owner's text watcher and focus handling from its current EditText to the one inside
 * the given TextInputLayout. It then tells the end-icon delegate about the new field and reapplies
 * that delegate.
 */
package ir.tapsell.plus;

import com.google.android.material.textfield.TextInputLayout;

public final class EditTextBinder {
  public final EndIconLayout owner;
  public EditTextBinder(EndIconLayout owner) {
    this.owner = owner;
  }

  public final void attachLayout(TextInputLayout t) {
    EditTextWatcher textWatcher = owner.textWatcher;
    // Returning early for the same EditText keeps the watcher from being added twice.
    if (owner.editText == t.getEditText()) {
      return;
    }
    if (owner.editText != null) {
      owner.editText.removeTextChangedListener(textWatcher);
      // The focus listener is cleared only when it is the delegate's own, so a listener set
      // elsewhere is kept.
      if (owner.editText.getOnFocusChangeListener() == owner.getEndIconDelegate().getOnEditTextFocusChangeListener()) {
        owner.editText.setOnFocusChangeListener(null);
      }
    }
    owner.editText = t.getEditText();
    // The new EditText may be null. In that case no watcher is added, but the delegate is still
    // notified with null.
    if (owner.editText != null) {
      owner.editText.addTextChangedListener(textWatcher);
    }
    owner.getEndIconDelegate().onEditTextAttached(owner.editText);
    owner.applyEndIconDelegate(owner.getEndIconDelegate());
  }
}
