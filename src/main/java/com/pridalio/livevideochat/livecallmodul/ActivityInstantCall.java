/*
 * Reads every saved contact once in onCreate and shows each as a two-line row of name and number.
 * A tap starts ActivityCamera with that contact's picture path, list position and video path. The
 * rows and the persons list are built in the same order, so a row's position picks its Person.
 * onResume records this screen on the application object.
 */
package com.pridalio.livevideochat.livecallmodul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridalio.livevideochat.AppController;
import com.pridalio.livevideochat.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Person;
import unnamed.PersonDatabase;

/**
 * Lists the saved contacts; tapping one starts the video call with that contact.
 */
public class ActivityInstantCall extends Activity {
    public ListView personList;
    public List<Person> persons;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.instant_call_activity);
        PersonDatabase database = new PersonDatabase(this);
        // The database is closed as soon as the rows are read. The list is only filled here, so
        // contacts added later appear only when this screen is created again.
        persons = database.getAllPersons();
        database.close();
        List<String> rows = new ArrayList<>();
        for (Person person : persons) {
            rows.add(person.name + "\n" + person.number);
        }
        personList = findViewById(R.id.personList);
        personList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes persons directly because each row came from the person at the
                // same index. For example, the second row "Bob\n555 0102" gives persons.get(1).
                Person person = ActivityInstantCall.this.persons.get(position);
                Intent intent = new Intent(ActivityInstantCall.this, ActivityCamera.class);
                // The picture path travels under the database column name "path", while the video
                // uses the literal key "videoPath". The call screen has to read both of these same
                // keys.
                intent.putExtra(PersonDatabase.KEY_PATH, person.path);
                intent.putExtra("position", position);
                intent.putExtra("videoPath", person.video);
                ActivityInstantCall.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().currentActivity = this;
    }
}
