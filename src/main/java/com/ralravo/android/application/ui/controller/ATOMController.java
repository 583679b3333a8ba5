/*
 * Shows one module's items as a tree of rows up to five levels deep, built from the local
 * database, with a search box and an add-to-playlist button. initialize loads the module named by
 * the launching intent and wires the search box, which starts a remote fetch filtered by the typed
 * text, and the playlist button, which asks for confirmation or sends the user to log in.
 * initializePage draws the top-level rows. Tapping a category row queries its children by parent
 * id and nests them under it, tapping it again removes them, and tapping a leaf opens a details
 * screen. The empty-state view and the playlist button are recomputed from the item count and the
 * module's ARS settings when the page is rebuilt or the window regains focus.
 */
package com.ralravo.android.application.ui.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravo.android.application.AppSettings;
import com.ralravo.android.application.R;
import com.ralravo.android.application.atom.rest.api.ATOMRestApiClient;
import com.ralravo.android.application.gaf.ApplicationContext;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.ui.action.LaunchATOMDetailsActivityAction;
import com.ralravo.android.application.ui.activity.DashboardActivity;
import com.ralravo.android.application.ui.activity.Login_New_Activity;
import com.ralravo.android.application.ui.asynccallhandler.FetchAtomsAsyncCallHandler;
import com.ralravo.android.application.ui.googlelogin.GoogleLoginContext;
import com.ralravo.android.application.ui.widgets.AddToPLDialog;
import com.ralravo.android.application.ui.widgets.ImageLoader;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.consumeraccount.IConsumerAccountConstants;
import com.ralravo.android.core.CoreSettings;
import com.ralravo.android.core.ui.controller.IController;
import com.ralravo.android.core.ui.widgets.CustomButton;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.api.InitializationApi;
import com.gadgetsoftware.android.database.DatabaseContext;
import com.gadgetsoftware.android.database.model.ARS;
import com.gadgetsoftware.android.database.model.ATOM;
import com.gadgetsoftware.android.database.model.ATOMDao;
import com.gadgetsoftware.android.database.model.Module;

import java.util.List;

/**
 * Uses the module and actionBar1 fields of its base class; the list queries in initializePage and
 * onWindowFocusChanged key on module's id.
 */
public class ATOMController extends RalravoControllerBase {

	/**
	 * Empty-state view: onWindowFocusChanged can show it, while initializePage only ever hides it.
	 */
	private View noItemView;
	/**
	 * One loader serves the icons of every row at every depth.
	 */
	private ImageLoader imageLoader;
	private EditText searchText;
	private CustomButton addToPlayBtn;
	/**
	 * Null until the search box is first clicked; after that it holds the last text typed, which
	 * fetchData sends as the filter and rebindFieldsToUI puts back into the box.
	 */
	private String search_value;
	/**
	 * The controller itself, seen as an IController, so the anonymous listeners below can reach
	 * getActivity and getModule and pass it to the details action.
	 */
	private IController controller;

	@Override
	public void initialize(final Activity activity, Bundle savedInstanceState) {
		super.initialize(activity, savedInstanceState);
		// The module id comes from the launching intent's MODULE_ID extra, and the loaded module
		// is then the key for every later query on this screen.
		String moduleId = activity.getIntent().getExtras()
				.getString("MODULE_ID");
		module = DatabaseContext.getInstance().getDaoSession().getModuleDao()
				.load(moduleId);
		controller = this;

		// Both the empty-state view and the inflated rows are looked up in the activity's own
		// layout, so it must already be set before initialize runs.
		noItemView = getNoItemView();

		imageLoader = new ImageLoader(getActivity());

		searchText = (EditText) activity.findViewById(R.id.searchArsB);
		
		// Clicking the search box runs a search rather than only focusing it.
		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Offline, the user gets the offline message and no fetch is started.
				if (!AppSettings.getInstance().isNetworkAvailable(
						controller.getActivity())) {
					OffLineUtils.showOfflineMessage(controller.getActivity());
				} else {
					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// The soft keyboard is closed using the window token of the currently focused
					// view before the fetch starts.
					inputManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty box still fetches and passes the empty string as the filter.
					search_value = searchText.getText().toString();
					fetchData();

				}
			}
		});

		addToPlayBtn = (CustomButton) activity.findViewById(R.id.btnAddToPlaylist);
		
		// The playlist button's visibility is first set here from the module's ARS playlist flag;
		// initializePage and onWindowFocusChanged set it again later.
		if (isPlayListEnabled()) {
			addToPlayBtn.setVisibility(View.VISIBLE);
			addToPlayBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Offline taps show the offline message and open neither the dialog nor the
					// login screen.
					if (!AppSettings.getInstance().isNetworkAvailable(
							controller.getActivity())) {
						OffLineUtils.showOfflineMessage(controller
								.getActivity());
					} else {
						// Nothing is opened for an activity that is already finishing.
						if (!getActivity().isFinishing()) {
							Activity context = getActivity();
							// When this activity runs inside a parent activity, the parent hosts
							// the dialog and launches the login screen; act is a final copy so the
							// inner classes can use it.
							if (getActivity().getParent() != null)
								context = getActivity().getParent();
							final Activity act = context;
							ConsumerAccountContext consumerAccountContext = ConsumerAccountContext
									.getInstance();
							// A signed-in user gets a confirmation dialog; anyone else is sent to
							// log in.
							if (consumerAccountContext.isAuthenticated()) {
								
								//Show a Dialog Box to collect the Module
								getActivity().runOnUiThread(new Runnable(){
									@Override
									public void run(){
										AlertDialog.Builder builder = new AlertDialog.Builder(act)
								    	.setTitle("Collect Full ARS Module")
								    	.setMessage("Are you sure you would like to add this module to your collection?")
								    	.setCancelable(false)
								    	.setNegativeButton("Cancel", null)
								    	.setPositiveButton("Ok", new DialogInterface.OnClickListener()
								    	{
								    	    @Override
								    	    public void onClick(DialogInterface dialog, int whichButton)
								    	    {
								    	    	// The network is checked again when Ok is pressed,
								    	    	// because it can drop while the dialog is open.
								    	    	if(!AppSettings.getInstance().isNetworkAvailable(getActivity())){
													Toast toast = Toast.makeText(act, "Please check your network", Toast.LENGTH_SHORT);
													toast.show();
												}else{
													// With no module loaded there is nothing to add, so
													// a toast is shown instead of the playlist dialog.
													if (ATOMController.this.module != null) {
										    	    	AddToPLDialog d = new AddToPLDialog(ATOMController.this.module.getId(), act, "ARS");
											    	    d.show();
											    		
										    		} else {
										    			Toast toast = Toast.makeText(act,
										    					"ATOM not found",
										    					Toast.LENGTH_SHORT);
										    			toast.show();
										    		}
												}
											}
										});
										
										builder.show();
									}
								});

							} else {
								// Not signed in: the login screen is opened with addToPlayList
								// set, for a result under the playlist request code, so the answer
								// comes back to the hosting activity; it is not opened when no
								// module was loaded.
								Intent intent = new Intent(context,Login_New_Activity.class);
								intent.putExtra("addToPlayList", true);
								if (null != ATOMController.this.module) {
									context.startActivityForResult(intent,IConsumerAccountConstants.ADD_TO_PLAYLIST_REQUEST_CODE_BASE.intValue());
								}
							}
						}
					}
				}
			});
		} else {
			// With playlists disabled the button stays hidden and gets no listener.
			addToPlayBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the ARS playlist flag of the module, and false when there is no module or it has no
	 * ARS. As a side effect it reloads module from the database on every call and replaces the
	 * field, so the flag and later getARS calls read the stored copy.
	 */
	private boolean isPlayListEnabled() {
		if (module != null) {
			module = DatabaseContext.getInstance().getDaoSession()
					.getModuleDao().load(module.getId());
			ARS ars = module.getARS();
			if (ars != null) {
				return ars.getPlaylistEnabled();
			}
		}

		return false;
	}

	/**
	 * Returns the empty-state view from the activity's layout.
	 */
	private View getNoItemView() {
		return getActivity().findViewById(R.id.txtNoItemsFound);

	}

	/**
	 * Typed as Object by the interface, so callers in this class cast the result back to Module.
	 */
	@Override
	public Object getModule() {
		return module;
	}
	
	/**
	 * Starts a remote fetch of the module's items, filtered by search_value, and passes the
	 * results to a FetchAtomsAsyncCallHandler built around this controller.
	 */
	@Override
	public void fetchData() {
		// The fetch runs only when the network is up and no Google login is in progress; otherwise
		// nothing happens and the list keeps its current rows.
		if (CoreSettings.isNetworkAvailable(getActivity())
				&& !GoogleLoginContext.getInstance().isLoginInProgress()) {
			// The request carries the consumer's location info, the module and the search text,
			// which is null until the user has searched.
			ATOMRestApiClient atomApiClient = new ATOMRestApiClient();
			atomApiClient
					.fetchAtomsAsync(
							new FetchAtomsAsyncCallHandler(this),
							LocationSessionUtils.getConsumerLocationInfo(),
							module, search_value);
		}
	}

	@Override
	public void handlePermission(int requestCode, String[] permissions,
			int[] grantResults) {
	}

	/**
	 * The list passed in is not used; the page is rebuilt from what the database now holds for the
	 * module.
	 */
	public void setAtoms(List<ATOM> atoms) {
		initializePage();
	}

	/**
	 * Activates the screen and sets the action bar title to the module's title, unless the module
	 * is on the application's unauthorized list, in which case nothing is done.
	 */
	@Override
	public void engage() {
		// The super call and the title are skipped for a module the application context marks as
		// unauthorized.
		if (module == null
				|| !ApplicationContext.getInstance().isUnAuthorizedModule(module.getId())) {

			super.engage();
			if (actionBar1 != null) {
				actionBar1.setTitle(module.getTitle());
			}
			
		}
	}

	/**
	 * Re-binds the UI under the same unauthorized-module guard as engage, restores the search text
	 * and rebuilds the rows.
	 */
	@Override
	public void rebindFieldsToUI() {
		if (module == null
				|| !ApplicationContext.getInstance().isUnAuthorizedModule(module.getId())) {
			super.rebindFieldsToUI();
			
			// Only a non-empty saved search is written back, so an untouched box keeps its current
			// text.
			if (search_value != null && !search_value.isEmpty())
				searchText.setText(search_value);

			initializePage();
		}
	}

	/**
	 * Rebuilds the list from the database. Each top-level item becomes one inflated row, and each
	 * category row carries a click handler that can open the next level under it, repeated down to
	 * five levels. Every level fills its row's title, summary, optional icon, divider colour and
	 * arrow.
	 */
	private void initializePage() {
		
		final LinearLayout parentLayout = (LinearLayout) getActivity().findViewById(R.id.llMainList);
		// Clearing the container first keeps repeated calls from rebind and setAtoms from stacking
		// copies of the rows.
		parentLayout.removeAllViews();

		ATOMDao atomDao = DatabaseContext.getInstance().getDaoSession().getATOMDao();
		// Top-level items are those whose AtommoduleId equals the module's id, oldest CreatedOn
		// first.
		List<ATOM> atoms = atomDao.queryBuilder()
				.where(ATOMDao.Properties.AtommoduleId.eq(module.getId()))
				.orderAsc(ATOMDao.Properties.CreatedOn).list();
		
		// With no items only the playlist button is hidden; the empty-state view is left as it is
		// here and is shown by onWindowFocusChanged.
		if(atoms.size() == 0){
			addToPlayBtn.setVisibility(View.GONE);
		}else{
			noItemView.setVisibility(View.GONE);
			// isPlayListEnabled reloads module from the database here, before the row loop reads
			// it through getModule.
			if (isPlayListEnabled()) 
			addToPlayBtn.setVisibility(View.VISIBLE);
			else
			addToPlayBtn.setVisibility(View.GONE);
			
			// One row per top-level item, added to the container in query order.
			for (int i = 0; i < atoms.size(); i++) {
				final ATOM atom = atoms.get(i);
				
				// Inflated with no parent; it gets its layout params when it is added to
				// parentLayout at the end of the iteration.
				final LinearLayout firstChild = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.ars_b_row_first, null);
		
				TextView title = (TextView)firstChild.findViewById(R.id.tvTitleRowOne);
				
				
				title.setText(atom.getTitle());
				
				ImageView icon = (ImageView)firstChild.findViewById(R.id.ivIconOne);
				Module mModule = (Module) controller.getModule();
				// Icons appear only when the module's ARS iconEnabled is true; null counts as off.
				// An enabled row whose item has no image content shows an empty icon view.
				if(mModule != null && mModule.getARS().getIconEnabled() != null && mModule.getARS().getIconEnabled()){
					icon.setVisibility(View.VISIBLE);
					
					if(atom.getImageContent() != null){
						// The image URL is built from the content id, and the loader also gets the
						// content version and the session token.
						long imageId = atom.getImageContent().getId();
						int version = atom.getImageContent().getVersion();
						
						imageLoader.displayImage(getActivity(), icon,
								InitializationApi.getInstance().getMediaImageUrlFromToken(imageId),version
								,ConsumerAccountContext.getInstance().getSessionToken());
					}
					
				}else{

					icon.setVisibility(View.GONE);
				}
				
				// The global button background colour tints the divider and the expand arrow of
				// every row at every depth.
				final String buttonBgColor = ApplicationContext.getInstance().getApplication()
	                .getGlobalStyle().getButtonBackgroundColor();
 
				View divider  = firstChild.findViewById(R.id.listDevider);
				divider.setBackgroundColor(Color.parseColor(buttonBgColor));
				
				TextView summary = (TextView)firstChild.findViewById(R.id.tvSummaryRowOne);
				summary.setText(atom.getSummary());
				
				final ImageView arr = (ImageView)firstChild.findViewById(R.id.btnExpandRow);
				arr.setColorFilter(Color.parseColor(buttonBgColor), PorterDuff.Mode.SRC_ATOP);

				// Only category rows show the expand arrow; a leaf has none.
				if(atom.getIsCategory()) arr.setVisibility(View.VISIBLE);
				else arr.setVisibility(View.GONE);
				
				// A row tap shows the offline message when offline; otherwise it toggles a
				// category's children or opens a leaf's details.
				firstChild.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (!AppSettings.getInstance().isNetworkAvailable(
								getActivity())) {
							OffLineUtils.showOfflineMessage(getActivity());
						} else {
							if(atom.getIsCategory()){
								ATOMDao atomDao = DatabaseContext.getInstance().getDaoSession().getATOMDao();
								// Children of a category are the items whose AtomId equals the
								// parent's id, also ordered by CreatedOn ascending.
								List<ATOM> secondLvl = atomDao.queryBuilder()
										.where(ATOMDao.Properties.AtomId.eq(atom.getId()))
										.orderAsc(ATOMDao.Properties.CreatedOn).list();
								
								// The arrow's tag "0" means collapsed, so the tap expands; any
								// other tag collapses. With three children, three wrappers are
								// added and the tag becomes "1"; with none, nothing is added and
								// the tag stays "0".
								if(arr.getTag().equals("0")){
									for (int i = 0; i < secondLvl.size(); i++) {
											// Each child sits in its own full-width vertical
											// wrapper whose id is its index in that level: 0, 1, 2
											// and so on, starting again at each level.
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
											LinearLayout layout1 = new LinearLayout(getActivity());
											layout1.setOrientation(LinearLayout.VERTICAL);
											// layout1 wraps one second-level child.
											layout1.setId(i);
											layout1.setLayoutParams(params);
											
											final ATOM atom1 = secondLvl.get(i);
											
											// Levels two to five all inflate the same second-row
											// layout and use the same view ids.
											final LinearLayout secondChild = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.ars_b_row_second, null);
											
											TextView title = (TextView)secondChild.findViewById(R.id.tvTitleRowTwo);
											title.setText(atom1.getTitle());
											
											TextView summary = (TextView)secondChild.findViewById(R.id.tvSummaryRowTwo);
											summary.setText(atom1.getSummary());
											
											ImageView icon = (ImageView)secondChild.findViewById(R.id.ivIconTwo);
											Module mModule = (Module) controller.getModule();
											if(mModule != null && mModule.getARS().getIconEnabled() != null && mModule.getARS().getIconEnabled()){
												icon.setVisibility(View.VISIBLE);
												
												if(atom1.getImageContent() != null){
													long imageId = atom1.getImageContent().getId();
													int version = atom1.getImageContent().getVersion();
													
													imageLoader.displayImage(getActivity(), icon,
															InitializationApi.getInstance().getMediaImageUrlFromToken(imageId),version
															,ConsumerAccountContext.getInstance().getSessionToken());
												}
												
											}else{

												icon.setVisibility(View.GONE);
											}
											String btnBgColor = ApplicationContext.getInstance().getApplication()
									                .getGlobalStyle().getButtonBackgroundColor();
											View divider  = secondChild.findViewById(R.id.listDeviderTwo);
											divider.setBackgroundColor(Color.parseColor(btnBgColor));
											
											final ImageView arr1 = (ImageView)secondChild.findViewById(R.id.btnExpandRowTwo);
											
											layout1.addView(secondChild);
											// The wrapper is appended inside the tapped row, so
											// the children appear below the row's own views and
											// are removed along with the row.
											firstChild.addView(layout1);
											
											// The arrow icon and tag change inside the loop, so
											// they switch only when at least one child was added.
											arr.setImageResource(R.drawable.ic_exp);
											arr.setTag("1");
											
											arr1.setColorFilter(Color.parseColor(btnBgColor), PorterDuff.Mode.SRC_ATOP);
											
											if(atom1.getIsCategory()) arr1.setVisibility(View.VISIBLE);
											else arr1.setVisibility(View.GONE);

											// A second-level tap follows the same rules as a
											// top-level one, one level deeper.
											secondChild.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													if (!AppSettings.getInstance().isNetworkAvailable(
															getActivity())) {
														OffLineUtils.showOfflineMessage(getActivity());
													} else {
														
														if(atom1.getIsCategory()){
															// Third-level items are the children of atom1,
															// oldest first.
															List<ATOM> thirdLvl = DatabaseContext.getInstance().getDaoSession().getATOMDao().queryBuilder()
																	.where(ATOMDao.Properties.AtomId.eq(atom1.getId()))
																	.orderAsc(ATOMDao.Properties.CreatedOn).list();
															
															// arr1's tag works like arr's: "0" expands, anything
															// else collapses.
															if(arr1.getTag().equals("0")){
																for (int i = 0; i < thirdLvl.size(); i++) {
																		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																			LinearLayout.LayoutParams.WRAP_CONTENT);
																		LinearLayout layout2 = new LinearLayout(getActivity());
																		layout2.setId(i);
																		layout2.setOrientation(LinearLayout.VERTICAL);
																		layout2.setLayoutParams(params);
																	
																		final ATOM atom2 = thirdLvl.get(i);
																	
																		final LinearLayout thirdChild = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.ars_b_row_second, null);
																	
																		TextView title = (TextView)thirdChild.findViewById(R.id.tvTitleRowTwo);
																		title.setText(atom2.getTitle());
																	
																		TextView summary = (TextView)thirdChild.findViewById(R.id.tvSummaryRowTwo);
																		summary.setText(atom2.getSummary());
																	
																		ImageView icon = (ImageView)thirdChild.findViewById(R.id.ivIconTwo);
																		Module mModule = (Module) controller.getModule();
																		if(mModule != null && mModule.getARS().getIconEnabled() != null && mModule.getARS().getIconEnabled()){
																			icon.setVisibility(View.VISIBLE);
																			
																			if(atom2.getImageContent() != null){
																				long imageId = atom2.getImageContent().getId();
																				int version = atom2.getImageContent().getVersion();
																				
																				imageLoader.displayImage(getActivity(), icon,
																						InitializationApi.getInstance().getMediaImageUrlFromToken(imageId),version
																						,ConsumerAccountContext.getInstance().getSessionToken());
																			}
																			
																		}else{

																			icon.setVisibility(View.GONE);
																		}
																		
																		String btnBgColor = ApplicationContext.getInstance().getApplication()
															                .getGlobalStyle().getButtonBackgroundColor();
 
																		View divider  = thirdChild.findViewById(R.id.listDeviderTwo);
																		divider.setBackgroundColor(Color.parseColor(btnBgColor));
																		
																		final ImageView arr2 = (ImageView)thirdChild.findViewById(R.id.btnExpandRowTwo);
																	
																		layout2.addView(thirdChild);
																		// Third-level wrappers go inside the second-level
																		// row.
																		secondChild.addView(layout2);
																	
																		// arr1 shows the expanded icon once at least one
																		// third-level child is in place.
																		arr1.setImageResource(R.drawable.ic_exp);
																		arr1.setTag("1");
																		
																		arr2.setColorFilter(Color.parseColor(btnBgColor), PorterDuff.Mode.SRC_ATOP);
																		
																		if(atom2.getIsCategory()) arr2.setVisibility(View.VISIBLE);
																		else arr2.setVisibility(View.GONE);
																		
																		// Third-level taps toggle the fourth level or open
																		// atom2's details.
																		thirdChild.setOnClickListener(new View.OnClickListener() {
																		
																			@Override
																			public void onClick(View v) {
																				if (!AppSettings.getInstance().isNetworkAvailable(
																						getActivity())) {
																					OffLineUtils.showOfflineMessage(getActivity());
																				} else {
																					
																				if(atom2.getIsCategory()){
																					// Fourth-level items are the children of atom2.
																					List<ATOM> fourthLvl = DatabaseContext.getInstance().getDaoSession().getATOMDao().queryBuilder()
																							.where(ATOMDao.Properties.AtomId.eq(atom2.getId()))
																							.orderAsc(ATOMDao.Properties.CreatedOn).list();
																					
																					// Expands when arr2's tag is "0"; otherwise the else
																					// branch below collapses.
																					if(arr2.getTag().equals("0")){
																						
																						for (int i = 0; i < fourthLvl.size(); i++) {
																							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																								LinearLayout.LayoutParams.WRAP_CONTENT);
																							LinearLayout layout3 = new LinearLayout(getActivity());
																							layout3.setId(i);
																							layout3.setOrientation(LinearLayout.VERTICAL);
																							layout3.setLayoutParams(params);
																						
																							final ATOM atom3 = fourthLvl.get(i);
																						
																							final LinearLayout fourthChild = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.ars_b_row_second, null);
																						
																							TextView title = (TextView)fourthChild.findViewById(R.id.tvTitleRowTwo);
																							title.setText(atom3.getTitle());
																						
																							TextView summary = (TextView)fourthChild.findViewById(R.id.tvSummaryRowTwo);
																							summary.setText(atom3.getSummary());
																						
																							ImageView icon = (ImageView)fourthChild.findViewById(R.id.ivIconTwo);
																							Module mModule = (Module) controller.getModule();
																							if(mModule != null && mModule.getARS().getIconEnabled() != null && mModule.getARS().getIconEnabled()){
																								icon.setVisibility(View.VISIBLE);
																								
																								if(atom3.getImageContent() != null){
																									long imageId = atom3.getImageContent().getId();
																									int version = atom3.getImageContent().getVersion();
																									
																									imageLoader.displayImage(getActivity(), icon,
																											InitializationApi.getInstance().getMediaImageUrlFromToken(imageId),version
																											,ConsumerAccountContext.getInstance().getSessionToken());
																								}
																								
																							}else{

																								icon.setVisibility(View.GONE);
																							}
																							
																							String btnBgColor = ApplicationContext.getInstance().getApplication()
																				                .getGlobalStyle().getButtonBackgroundColor();
 
																							View divider  = fourthChild.findViewById(R.id.listDeviderTwo);
																							divider.setBackgroundColor(Color.parseColor(btnBgColor));
																							
																							final ImageView arr3 = (ImageView)fourthChild.findViewById(R.id.btnExpandRowTwo);
																						
																							layout3.addView(fourthChild);
																							// Fourth-level wrappers go inside the third-level
																							// row.
																							thirdChild.addView(layout3);
																						
																							arr2.setImageResource(R.drawable.ic_exp);
																							arr2.setTag("1");
																							
																							arr3.setColorFilter(Color.parseColor(btnBgColor), PorterDuff.Mode.SRC_ATOP);
																							
																							if(atom3.getIsCategory()) arr3.setVisibility(View.VISIBLE);
																							else arr3.setVisibility(View.GONE);
																							
																							// Fourth-level taps toggle the fifth level or open
																							// atom3's details.
																							fourthChild.setOnClickListener(new View.OnClickListener() {
																							
																								@Override
																								public void onClick(View v) {
																									if (!AppSettings.getInstance().isNetworkAvailable(
																											getActivity())) {
																										OffLineUtils.showOfflineMessage(getActivity());
																									} else {
																										
																									if(atom3.getIsCategory()){
																										// Fifth-level items are the children of atom3.
																										List<ATOM> fifthLvl = DatabaseContext.getInstance().getDaoSession().getATOMDao().queryBuilder()
																												.where(ATOMDao.Properties.AtomId.eq(atom3.getId()))
																												.orderAsc(ATOMDao.Properties.CreatedOn).list();
																										
																										// arr3's tag decides between expanding and
																										// collapsing.
																										if(arr3.getTag().equals("0")){
																											for (int i = 0; i < fifthLvl.size(); i++) {
																													LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																														LinearLayout.LayoutParams.WRAP_CONTENT);
																													LinearLayout layout4 = new LinearLayout(getActivity());
																													layout4.setId(i);
																													layout4.setOrientation(LinearLayout.VERTICAL);
																													layout4.setLayoutParams(params);
																												
																													final ATOM atom4 = fifthLvl.get(i);
																												
																													final LinearLayout fifthChild = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.ars_b_row_second, null);
																												
																													TextView title = (TextView)fifthChild.findViewById(R.id.tvTitleRowTwo);
																													title.setText(atom4.getTitle());
																												
																													TextView summary = (TextView)fifthChild.findViewById(R.id.tvSummaryRowTwo);
																													summary.setText(atom4.getSummary());
																												
																													ImageView icon = (ImageView)fifthChild.findViewById(R.id.ivIconTwo);
																													Module mModule = (Module) controller.getModule();
																													if(mModule != null && mModule.getARS().getIconEnabled() != null && mModule.getARS().getIconEnabled()){
																														icon.setVisibility(View.VISIBLE);
																														
																														if(atom4.getImageContent() != null){
																															long imageId = atom4.getImageContent().getId();
																															int version = atom4.getImageContent().getVersion();
																															
																															imageLoader.displayImage(getActivity(), icon,
																																	InitializationApi.getInstance().getMediaImageUrlFromToken(imageId),version
																																	,ConsumerAccountContext.getInstance().getSessionToken());
																														}
																														
																													}else{

																														icon.setVisibility(View.GONE);
																													}
																													String btnBgColor = ApplicationContext.getInstance().getApplication()
																										                .getGlobalStyle().getButtonBackgroundColor();
 
																													View divider  = fifthChild.findViewById(R.id.listDeviderTwo);
																													divider.setBackgroundColor(Color.parseColor(btnBgColor));
																													
																													
																													final ImageView arr4 = (ImageView)fifthChild.findViewById(R.id.btnExpandRowTwo);
																												
																													layout4.addView(fifthChild);
																													fourthChild.addView(layout4);
																												
																													arr3.setImageResource(R.drawable.ic_exp);
																													arr3.setTag("1");
																													
																													arr4.setColorFilter(Color.parseColor(btnBgColor), PorterDuff.Mode.SRC_ATOP);
																													
																													// The arrow still shows for a fifth-level category,
																													// but nothing deeper can be opened.
																													if(atom4.getIsCategory()) arr4.setVisibility(View.VISIBLE);
																													else arr4.setVisibility(View.GONE);
																													
																													// Setting a listener with an empty body makes arr4
																													// clickable, so a tap on the arrow itself stops
																													// there and does nothing, while taps elsewhere on
																													// the row go to fifthChild's listener.
																													arr4.setOnClickListener(new View.OnClickListener() {
																														
																														@Override
																														public void onClick(View v) {
																														}
																													});
																													
																													// A fifth-level tap always opens the details screen,
																													// whether or not the item is a category.
																													fifthChild.setOnClickListener(new View.OnClickListener() {
																														
																														@Override
																														public void onClick(View v) {
																															if (!AppSettings.getInstance().isNetworkAvailable(
																																	getActivity())) {
																																OffLineUtils.showOfflineMessage(getActivity());
																															} else {
																																// The details action gets the module id and the
																																// tapped item's id, and runs with the current
																																// activity and this controller.
																																new LaunchATOMDetailsActivityAction(((Module) ATOMController.this.getModule()).getId(), atom4.getId())
																																.run(getActivity(), controller);
																															}
																														}
																													});
																												
																											}
																										}else{
																											// Collapsing resets arr3 to the collapsed icon and
																											// tag "0", so the next tap expands again.
																											arr3.setImageResource(R.drawable.ic_colps);
																											arr3.setTag("0");
																											
																											// Walking the children from the end removes them
																											// without shifting indexes still to be checked.
																											// Every direct LinearLayout child is removed, and
																											// the deeper levels go with them because they live
																											// inside those wrappers.
																											for(int i = fourthChild.getChildCount(); i >= 0;i--){
																												if(fourthChild.getChildAt(i) instanceof LinearLayout){
																													fourthChild.removeViewAt(i);
																												}
																											}
																										}
																									}else{
																										if (!AppSettings.getInstance().isNetworkAvailable(
																												getActivity())) {
																											OffLineUtils.showOfflineMessage(getActivity());
																										} else {
																											// A fourth-level leaf opens atom3's details.
																											new LaunchATOMDetailsActivityAction(((Module) ATOMController.this.getModule()).getId(), atom3.getId())
																												.run(getActivity(), controller);
																										}
																									}
																									}
																								}
																							});
																						
																				}
																					}else{
																						// Collapsing the third level resets arr2 and removes
																						// the fourth-level wrappers from thirdChild.
																						arr2.setImageResource(R.drawable.ic_colps);
																						arr2.setTag("0");
																						
																						for(int i = thirdChild.getChildCount(); i >= 0;i--){
																							if(thirdChild.getChildAt(i) instanceof LinearLayout){
																								thirdChild.removeViewAt(i);
																							}
																						}
																					}
																				}else{
																					if (!AppSettings.getInstance().isNetworkAvailable(
																							getActivity())) {
																						OffLineUtils.showOfflineMessage(getActivity());
																					} else {
																						// A third-level leaf opens atom2's details.
																						new LaunchATOMDetailsActivityAction(((Module) ATOMController.this.getModule()).getId(), atom2.getId())
																							.run(getActivity(), controller);
																					}
																				}
																				}
																			}
																		});
																	
															}
														}else{
															// Collapsing the second level resets arr1 and
															// removes every wrapper nested under secondChild.
															arr1.setImageResource(R.drawable.ic_colps);
															arr1.setTag("0");
															
															for(int i = secondChild.getChildCount(); i >= 0;i--){
																if(secondChild.getChildAt(i) instanceof LinearLayout){
																	secondChild.removeViewAt(i);
																}
															}
														}
													}else{
														if (!AppSettings.getInstance().isNetworkAvailable(
																getActivity())) {
															OffLineUtils.showOfflineMessage(getActivity());
														} else {
															// A second-level leaf opens atom1's details.
															new LaunchATOMDetailsActivityAction(((Module) ATOMController.this.getModule()).getId(), atom1.getId())
																.run(getActivity(), controller);
														}
													}
												}
											}
										});
									}
								}else{
									// Collapsing a top-level row resets arr and removes every
									// child level under it.
									arr.setImageResource(R.drawable.ic_colps);
									arr.setTag("0");
									
									for(int i = firstChild.getChildCount(); i >= 0;i--){
										if(firstChild.getChildAt(i) instanceof LinearLayout){
											firstChild.removeViewAt(i);
										}
									}
								}
							}else{
								if (!AppSettings.getInstance().isNetworkAvailable(
										getActivity())) {
									OffLineUtils.showOfflineMessage(getActivity());
								} else {
									// A top-level leaf opens the details screen for its own item.
									new LaunchATOMDetailsActivityAction(((Module) ATOMController.this.getModule()).getId(), atom.getId())
										.run(getActivity(), controller);
								}
							}
						}
					}
				});
			// Each finished top-level row is appended to the list container.
			parentLayout.addView(firstChild);
			
			}						
		}
	}
	
	
	
	/**
	 * Opens the add-to-playlist dialog for the module over the DashboardActivity instance, without
	 * the network or sign-in checks of the button; it does nothing when no module is loaded.
	 */
	public void addToPlaylist() {
		if (module != null) {
			AddToPLDialog dialog = new AddToPLDialog(module.getId(),
					DashboardActivity.getINSTANCE(),"ARS");
			dialog.show();
		}
	}
	
	/**
	 * Each time the window gains focus, the empty-state view and the playlist button are updated
	 * from the stored item count; the rows themselves are not rebuilt.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			ATOMDao atomDao = DatabaseContext.getInstance().getDaoSession().getATOMDao();
			// Same top-level query as initializePage, used here only for its count.
			List<ATOM> atoms = atomDao.queryBuilder()
					.where(ATOMDao.Properties.AtommoduleId.eq(module.getId()))
					.orderAsc(ATOMDao.Properties.CreatedOn).list();
			
			// Zero items shows the empty-state view and hides the button; otherwise the view is
			// hidden and the button follows the ARS playlist flag.
			if(atoms.size() == 0){
				noItemView.setVisibility(View.VISIBLE);
				addToPlayBtn.setVisibility(View.GONE);
			}else{
				noItemView.setVisibility(View.GONE);
				if (isPlayListEnabled()) 
				addToPlayBtn.setVisibility(View.VISIBLE);
				else
				addToPlayBtn.setVisibility(View.GONE);
			}					
		}
	}

	
}
