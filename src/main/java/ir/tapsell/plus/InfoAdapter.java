/*
 * Fills a purchase and info list from MainActivity state. Position 0 is an orange gift row, and
 * the position one past the last SKU is a blue store row. Every other position shows SKU number
 * position minus 1, with its title, its price and a buy or owned button. Click handling goes to
 * small listener classes built for each row, and whole-row clicks on the gift row and on unbought
 * SKU rows are forwarded to the row's ImageButton.
 */
package ir.tapsell.plus;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garberex.android.resource.R;

import java.util.ArrayList;

import garberex.android.MainActivity;

public final class InfoAdapter extends ArrayAdapter<String> {
    public final MainActivity activity;

    public InfoAdapter(MainActivity activity, MainActivity context, int resource, ArrayList objects, ArrayList items, String[] labels) {
        super(context, resource, android.R.id.text1, objects);
        this.activity = activity;
        this.items = items;
        this.labels = labels;
    }

    public final ArrayList items;
    public final String[] labels;

    @Override
    public int getCount() {
        // The row count comes from items, not from the objects list given to the base adapter.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);
        TextView tv1 = v.findViewById(android.R.id.text1);
        TextView tv2 = v.findViewById(android.R.id.text2);
        ImageButton ib = v.findViewById(R.id.button1);
        // A recycled row may still carry the gift shake, so the button's animation is cleared
        // first; any exception here is ignored.
        try {
            ib.clearAnimation();
        } catch (Exception ignored) {
        }

        // applyTheme runs first, so any colour it sets on tv1 is overridden by the setTextColor
        // calls below.
        activity.applyTheme(v, tv1);
        if (position == 0) {
            // When the gift is disabled or the app is ad-free, the row is made invisible and
            // shrunk to 1 pixel rather than removed, so later positions do not shift.
            if (activity.giftDisabled || MainActivity.isAdFree()) {
                v.setVisibility(View.INVISIBLE);
                v.getLayoutParams().height = 1;
            } else {
                if (!activity.giftVisible) {
                    v.setVisibility(View.INVISIBLE);
                    v.getLayoutParams().height = 1;
                }
                // The flag on the activity lets this TaskRunner of type 3 be posted only once,
                // 3000 ms later, however often the row is rebound.
                if (!activity.giftAnimationScheduled) {
                    activity.giftAnimationScheduled = true;
                    v.postDelayed(new TaskRunner(this, v, (byte) 3), 3000);
                }

                // The shake (R.anim.shake) is built here: an anim resource cannot be packed with the pinned ids.
                android.view.animation.RotateAnimation shake = new android.view.animation.RotateAnimation(-10, 10, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
                // The rotation swings between -10 and 10 degrees about the button centre. 100 ms
                // per pass with 5 reversing repeats gives 6 passes, about 600 ms of shaking.
                shake.setDuration(100);
                shake.setRepeatCount(5);
                shake.setRepeatMode(android.view.animation.Animation.REVERSE);
                ib.startAnimation(shake);
            }
            v.setBackgroundColor(0xffff8000);
            tv1.setTextColor(0xffffffff);
            tv2.setTextColor(0xffffffff);
            tv1.setText(labels[10]);
            tv2.setText(labels[11]);
            ib.setImageResource(R.drawable.ic_gift_w);
            ib.setOnClickListener(new AdsClickListener(this));
            v.setOnClickListener(new ButtonClickForwarder(ib, (byte) 0));
        } else if (position == MainActivity.skuIds.length + 1) {
            v.setBackgroundColor(0xff0080c8);
            tv1.setTextColor(0xffffffff);
            tv2.setTextColor(0xffcccccc);
            ib.setVisibility(View.INVISIBLE);
            // With storeType 0 the row shows only a warning and gets no click listener. With any
            // other value the labels depend on isDirectStore.
            if (activity.storeType != 0) {
                if (MainActivity.isDirectStore()) {
                    tv1.setText(labels[0] + TextConstants.lineSeparator + labels[9]);
                    tv2.setText(labels[1]);
                } else {
                    tv1.setText(labels[2] + TextConstants.lineSeparator + labels[9]);
                    tv2.setText(labels[3]);
                }
                v.setOnClickListener(new ClickActionListener(this, tv1, tv2, (byte) 0));

            } else {
                tv2.setVisibility(View.INVISIBLE);
                tv1.setText("Don't publish this TEST version!");
            }
        } else {
            tv1.setTextColor(0xff000000);
            tv2.setTextColor(0xff888888);
            // SKU rows map position p to index p - 1, so position 3 reads skuTitles[2] and
            // skuPrices[2].
            int i = position - 1;
            if (i == 0 && activity.isVipSelected()) {
                String s = MainActivity.skuIds[0];
            }
            tv2.setText(MainActivity.skuTitles[i] + TextConstants.lineSeparator + MainActivity.skuPrices[i]);
            // Owning SKU 0 marks every SKU row as owned, and storeType 0 does the same.
            if (activity.storeType == 0 || MainActivity.skuPurchased[0] || MainActivity.skuPurchased[i]) {
                ib.setImageResource(R.drawable.ip_ok);
                ib.setContentDescription(activity.getString(R.string.sku_5));
                ib.setOnClickListener(new OwnedSkuClickListener((byte) 0));
                v.setOnClickListener(new OwnedSkuClickListener((byte) 1));

            } else {
                // Index 0 gets the VIP icon. The ClickHandler receives the row position, not the
                // SKU index.
                if (i == 0) ib.setImageResource(R.drawable.ip_vip);
                else ib.setImageResource(R.drawable.ip_buy);
                ib.setContentDescription(activity.getString(R.string.sku_5));
                ib.setOnClickListener(new ClickHandler(this, position, (byte) 1));
                v.setOnClickListener(new ButtonClickForwarder(ib, (byte) 1));
            }
        }
        return v;
    }
}
