/*
 * End-icon delegate for a password field: its checkable eye icon counts as checked while the
 * attached EditText shows unmasked text, clicks go to a prebuilt listener, and the masking methods
 * apply PasswordTransformationMethod. Icon state is refreshed on creation and whenever an EditText
 * is attached.
 */
package ir.tapsell.plus;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public final class PasswordToggleDelegate extends ViewAlphaHolder {
	public int iconResId;
	public EditText editText;
	public final ModeClickListener toggleClickListener;

	public PasswordToggleDelegate(EndIconContainer container, int iconResId) {
		super(container);

		// Material's eye drawable is the default; a non-zero id from the caller replaces it.
		this.iconResId = com.google.android.material.R.drawable.design_password_eye;
		this.toggleClickListener = new ModeClickListener(this, (byte) 5);
		if (iconResId != 0) {
			this.iconResId = iconResId;
		}
	}

	@Override
	public final void onCreate() {
		refreshIconState();
	}

	@Override
	public final int getIconContentDescriptionRes() {
		return com.google.android.material.R.string.password_toggle_content_description;
	}

	@Override
	public final int getIconDrawableRes() {
		return iconResId;
	}

	@Override
	public final View.OnClickListener getOnIconClickListener() {
		return toggleClickListener;
	}

	@Override
	public final boolean isIconCheckable() {
		return true;
	}

	@Override
	public final boolean isIconChecked() {
		// With no EditText attached, the icon reads as checked.
		return !(editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Override
	public final void onEditTextAttached(EditText editText) {
		this.editText = editText;
		refreshIconState();
	}

	@Override
	public final void updatePasswordVisibility() {
		if (editText != null) {
			// Only these exact input-type values are masked; a value carrying extra flag bits,
			// such as 129, is left as it is.
			switch (editText.getInputType()) {
				case 16:
				case 128:
				case 144:
				case 224:
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					break;
			}
		}
	}

	@Override
	public final void hidePassword() {
		if (editText != null) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
