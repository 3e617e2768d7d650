/*
 * A RecyclerView that shows a vertical list of actions, each row an icon and a label with its own
 * click listener. The hosting context must implement ChooseActionDelegate; after a row's listener
 * runs, the view asks that delegate to toggle the list's display. init must run before
 * notifyDataSetChanged, because it installs the adapter that the latter uses.
 */
package clash.charles.hgh.commentsactivities.chooseAction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.R;

public class ChooseActionRecyclerView extends RecyclerView {
    ChooseActionDelegate chooseActionDelegate;

    public ChooseActionRecyclerView(Context context) {
        super(context);
        // Each constructor casts the context, so inflating this view in a context that does not
        // implement ChooseActionDelegate throws ClassCastException.
        this.chooseActionDelegate = (ChooseActionDelegate)context;
    }

    public ChooseActionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.chooseActionDelegate = (ChooseActionDelegate)context;
    }

    public ChooseActionRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.chooseActionDelegate = (ChooseActionDelegate)context;
    }

    /**
     * The three arrays are parallel: row i shows icons[i] and texts[i] and runs listeners[i] when
     * clicked.
     */
    public void init(Drawable[] icons, String[] texts, OnClickListener[] listeners) {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new ChooseActionAdapter(icons, texts, listeners));
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        getAdapter().notifyDataSetChanged();
    }

    private class ChooseActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Drawable[] icons;
        private String[] texts;
        private OnClickListener[] listeners;

        public ChooseActionAdapter(Drawable[] icons, String[] texts, OnClickListener[] listeners) {
            this.icons = icons;
            this.texts = texts;
            this.listeners = listeners;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.bottom_navigation_select_account_row, parent, false);
            return new ActionRowViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ActionRowViewHolder)holder).setDetails(texts[position], icons[position], listeners[position]);
        }
        @Override
        public int getItemCount() {
            // The row count comes from icons alone, so texts and listeners must be at least as
            // long or binding throws ArrayIndexOutOfBoundsException.
            return icons.length;
        }
        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    private class ActionRowViewHolder extends RecyclerView.ViewHolder {
        private TextView actionText;
        private ImageView actionIcon;

        public ActionRowViewHolder(View itemView) {
            super(itemView);
        }

        public void setDetails(String text, Drawable icon, OnClickListener listener) {
            actionText = itemView.findViewById(R.id.social_media_user_id);
            actionIcon = itemView.findViewById(R.id.social_media_icon);

            actionText.setText(text);
            actionIcon.setImageDrawable(icon);
            // The row's own action runs first, then the delegate toggles the list, so every choice
            // also flips the list's display.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    chooseActionDelegate.toggleActionListDisplay();
                }
            });

        }
    }

}
