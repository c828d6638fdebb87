/*
 * Lists the channel names held in GlobalData and, on a tap, opens Player with that channel's URL
 * and name as intent extras.
 */
package com.cyravio.m3uplayer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ListShow extends AppCompatActivity {
    ListView listView1;
    ArrayAdapter<String> arrayAdapter1,arrayAdapter2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_show);

        listView1=findViewById(R.id.list1);


        // The adapter reads GlobalData.stringArrayList directly, so it shows whatever MainActivity
        // appended there; each row is restyled with white centred text on the primary colour.
        arrayAdapter1=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, GlobalData.stringArrayList){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView text = view.findViewById(android.R.id.text1);
                view.setBackgroundResource(R.color.colorPrimary);
                text.setTextColor(Color.WHITE);
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                return view;
            }
        };
        listView1.setAdapter(arrayAdapter1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes both global lists, so they must hold names and URLs
                // in the same order and length; position 2 gives the third name and the third URL.
                String url = GlobalData.urlstringArrayList.get(position);
                String name = GlobalData.stringArrayList.get(position);
                Intent intent = new Intent(ListShow.this, Player.class);
                intent.putExtra("url", url);
                intent.putExtra("name", name);

               startActivity(intent);

            }
        });
    }
}
