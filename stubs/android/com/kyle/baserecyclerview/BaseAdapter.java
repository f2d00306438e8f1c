// Small stand-in for com.kyle.baserecyclerview: a list adapter that binds each row through the
// subclass's ViewBinding type (its static bind(View)).
package com.kyle.baserecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, B extends ViewBinding> extends RecyclerView.Adapter<BaseAdapter.Holder> {
    private final int layoutId;
    private List<T> data = new ArrayList<>();
    private Context context;
    private Method bind;

    public BaseAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract void convert(B binding, int position, T item);

    public void setNewInstance(List<T> list) {
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if (position < 0 || position >= data.size()) return;
        data.remove(position);
        notifyItemRemoved(position);
    }

    public List<T> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            if (bind == null) {
                Class<?> c = getClass();
                while (c.getSuperclass() != BaseAdapter.class) c = c.getSuperclass();
                ParameterizedType type = (ParameterizedType) c.getGenericSuperclass();
                bind = ((Class<?>) type.getActualTypeArguments()[1]).getMethod("bind", View.class);
            }
            return new Holder((ViewBinding) bind.invoke(null, view));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        convert((B) holder.binding, position, data.get(position));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ViewBinding binding;

        Holder(ViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
