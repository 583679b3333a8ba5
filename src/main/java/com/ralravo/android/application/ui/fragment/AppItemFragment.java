/*
 * Lists one vPub's modules by title and opens a module's screen when its row is tapped. launchApp
 * stores the vPub's id as a string in the fragment's arguments, then swaps the fragment into the
 * favourites container and adds the swap to the back stack. Each time the view is built,
 * onCreateView reads that id back, queries the modules whose AppId equals it and builds a plain
 * ListView from their titles. Rows keep the query's order, so a tapped position maps straight to a
 * module whose id is sent to ATOMActivity.
 */
package com.ralravo.android.application.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gadgetsoftware.android.database.DatabaseContext;
import com.gadgetsoftware.android.database.model.Module;
import com.gadgetsoftware.android.database.model.ModuleDao;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.ui.activity.ATOMActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of one vPub, from the database; a tap opens the module's screen.
 */
public class AppItemFragment extends Fragment {

	private static final String APP_ID = "APP_ID";

	/** Shows the vPub's modules in the dashboard in place of the favourites; back returns. */
	public static void launchApp(Application app, Activity activity) {
		AppItemFragment fragment = new AppItemFragment();
		Bundle args = new Bundle();
		// The id is stored as a string because onCreateView reads it back with getString and
		// passes that string to the AppId query.
		args.putString(APP_ID, String.valueOf(app.getId()));
		fragment.setArguments(args);
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
				.replace(R.id.favoritesContainer, fragment).addToBackStack(null).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The query runs on the calling thread each time the view is created; a vPub with no
		// modules gives an empty list.
		final List<Module> modules = DatabaseContext.getInstance().getDaoSession().getModuleDao()
				.queryBuilder().where(ModuleDao.Properties.AppId.eq(getArguments().getString(APP_ID))).list();
		List<String> titles = new ArrayList<>();
		for (Module module : modules) {
			titles.add(module.getTitle());
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes both lists because titles was filled in the modules' order,
				// so row 2 opens modules.get(2).
				startActivity(new Intent(getActivity(), ATOMActivity.class)
						.putExtra("MODULE_ID", modules.get(position).getId()));
			}
		});
		return list;
	}
}
