/*
 * Binds the transfer table's rows list to ListView items. A row view is inflated from
 * layout_tradetranrow only when no recycled view is offered, with its nine TextViews cached in a
 * RowHolder tag; later calls only rebind text. Each text is read from the row map at that position
 * under content01 to content09, the keys buildRows writes, so the names on both sides must match.
 * getItem and getItemId return fixed values, so no per-row object or id is exposed.
 */
package com.lorsaren.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsaren.donghaiqihuo.R;

import java.util.Map;

final class TranRowAdapter extends BaseAdapter
{

    private QueryTranTable table;
    private LayoutInflater inflater;

    public TranRowAdapter(QueryTranTable screen, Context context)
    {
        super();
        table = screen;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        // Reads table.rows on every call; handleMessage and onConfigurationChanged assign rows
        // before attaching a new adapter.
        return table.rows.size();
    }

    @Override
    public final Object getItem(int position)
    {
        // Fixed null, so callers cannot fetch a row through the adapter.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        RowHolder tag;
        // A recycled view carries its RowHolder as the tag, so the nine findViewById lookups run
        // only once per inflated row view.
        if (convertView == null)
        {
            tag = new RowHolder(table);
            convertView = inflater.inflate(R.layout.layout_tradetranrow, null);
            tag.text01 = (TextView)convertView.findViewById(R.id.tv_name01);
            tag.text02 = (TextView)convertView.findViewById(R.id.tv_name02);
            tag.text03 = (TextView)convertView.findViewById(R.id.tv_name03);
            tag.text04 = (TextView)convertView.findViewById(R.id.tv_name04);
            tag.text05 = (TextView)convertView.findViewById(R.id.tv_name05);
            tag.text06 = (TextView)convertView.findViewById(R.id.tv_name06);
            tag.text07 = (TextView)convertView.findViewById(R.id.tv_name07);
            tag.text08 = (TextView)convertView.findViewById(R.id.tv_name08);
            tag.text09 = (TextView)convertView.findViewById(R.id.tv_name09);
            convertView.setTag(tag);
        } else
        {
            tag = (RowHolder)convertView.getTag();
        }
        // A key missing from the map gives null, which the TextView shows as empty text.
        tag.text01.setText((String)((Map)table.rows.get(position)).get("content01"));
        tag.text02.setText((String)((Map)table.rows.get(position)).get("content02"));
        tag.text03.setText((String)((Map)table.rows.get(position)).get("content03"));
        tag.text04.setText((String)((Map)table.rows.get(position)).get("content04"));
        tag.text05.setText((String)((Map)table.rows.get(position)).get("content05"));
        tag.text06.setText((String)((Map)table.rows.get(position)).get("content06"));
        tag.text07.setText((String)((Map)table.rows.get(position)).get("content07"));
        tag.text08.setText((String)((Map)table.rows.get(position)).get("content08"));
        tag.text09.setText((String)((Map)table.rows.get(position)).get("content09"));
        return convertView;
    }

}
