/*
 * A fragment that draws a step header with a back arrow, an optional bold title and a regular
 * title. All three come from the arguments bundle under "bold", "regular" and
 * "back_arrow_visible". Tapping the arrow hands control to the hosting activity's back handling.
 */
package clash.charles.hgh.login.fragments.commons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import clash.charles.hgh.R;

public class Header extends Fragment {

    private AppCompatTextView boldTitle;
    private TextView regularTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.step_header, container, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Get data
        Bundle data = getArguments();
        // The arguments bundle must be set, and "bold" must be present, or the equals check below
        // throws a NullPointerException.
        String bold = data.getString("bold");
        String regular = data.getString("regular");
        // The arrow shows unless the caller passes false; INVISIBLE keeps its space in the layout
        // so the titles do not shift.
        boolean backArrowVisible = data.getBoolean("back_arrow_visible", true);

        // Back arrow management
        view.findViewById(R.id.back_arrow).setVisibility(backArrowVisible ? View.VISIBLE : View.INVISIBLE);

        // Bold title management
        boldTitle = view.findViewById(R.id.bold_title);

        // Regular title management
        regularTitle = view.findViewById(R.id.regular_title);
        // An empty bold text hides its whole container with GONE, which removes the space that
        // container would take.
        if (bold.equals("")) {
            view.findViewById(R.id.bold_title_container).setVisibility(View.GONE);
        } else {
            boldTitle.setText(bold);
        }
        regularTitle.setText(regular);

        // Other listeners
        view.findViewById(R.id.back_arrow).setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
    }
}
