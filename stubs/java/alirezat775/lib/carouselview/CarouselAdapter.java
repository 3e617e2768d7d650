/*
 * Stand-in for the carousel library's CarouselAdapter (alirezat775.lib.carouselview), which no
 * registry here serves: a RecyclerView adapter over the models added through its Carousel.
 * Subclasses create and bind the item views.
 */
package alirezat775.lib.carouselview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CarouselAdapter
        extends RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder> {

    private final List<CarouselModel> items = new ArrayList<>();

    public List<CarouselModel> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void add(CarouselModel item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public abstract static class CarouselViewHolder extends RecyclerView.ViewHolder {

        public CarouselViewHolder(View itemView) {
            super(itemView);
        }
    }
}
