/*
 * Handles the reply to an ATOM fetch for the controller's module. On success it first deletes the
 * module's stored ATOM tree, then writes the fetched tree with its image rows, and passes the
 * newly stored top-level ATOMs to the controller. A failed call or a server error becomes a toast
 * on the controller's activity.
 */
package com.ralravo.android.application.ui.asynccallhandler;


import com.gadgetsoftware.android.database.DatabaseContext;
import com.gadgetsoftware.android.database.model.ATOM;
import com.gadgetsoftware.android.database.model.ATOMDao;
import com.gadgetsoftware.android.database.model.DaoSession;
import com.gadgetsoftware.android.database.model.ImageContent;
import com.gadgetsoftware.android.database.model.Module;
import com.google.gson.JsonObject;
import com.ralravo.android.application.atom.rest.AtomsResponse;
import com.ralravo.android.application.ui.controller.ATOMController;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.services.business.rest.RestApiResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Result of an ATOM fetch: replaces the module's stored ATOM tree with the fetched one and hands
 * the top-level ATOMs to the controller.
 */
public class FetchAtomsAsyncCallHandler implements ResponseHandler {

	private final ATOMController controller;

	public FetchAtomsAsyncCallHandler(ATOMController controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
		String moduleId = ((Module) controller.getModule()).getId();
		DaoSession session = DatabaseContext.getInstance().getDaoSession();
		ATOMDao atomDao = session.getATOMDao();
		// Only top-level rows carry the module id, so this query finds the roots and delete walks
		// down to their children.
		delete(atomDao, atomDao.queryBuilder().where(ATOMDao.Properties.AtommoduleId.eq(moduleId)).list());
		List<ATOM> atoms = store(session, ((AtomsResponse) restApiResult).getAtoms(), moduleId, null);
		controller.setAtoms(atoms);
	}

	/**
	 * Deletes depth first: the children of each row (rows whose atomId equals its id) are removed
	 * before the row itself. For example, root 5 with children 7 and 8 deletes 7 and 8, then 5.
	 */
	private void delete(ATOMDao atomDao, List<ATOM> atoms) {
		for (ATOM atom : atoms) {
			delete(atomDao, atomDao.queryBuilder().where(ATOMDao.Properties.AtomId.eq(atom.getId())).list());
		}
		atomDao.deleteInTx(atoms);
	}

	/** Top-level rows get the module's id, children their parent's id. */
	private List<ATOM> store(DaoSession session, List<AtomsResponse.Atom> items, String moduleId, Long parentId) {
		List<ATOM> atoms = new ArrayList<>();
		if (items == null) {
			return atoms;
		}
		for (AtomsResponse.Atom item : items) {
			Long imageId = null;
			if (item.imageContent != null) {
				imageId = item.imageContent.id;
				// insertOrReplace keeps one row per image id, so an image shared by several ATOMs
				// is stored once, with the latest version.
				session.getImageContentDao().insertOrReplace(new ImageContent(imageId, item.imageContent.version));
			}
			ATOM atom = new ATOM(item.id, item.title, item.summary, item.isCategory,
					new Date(item.createdOn), moduleId, parentId, imageId);
			session.getATOMDao().insertOrReplace(atom);
			atoms.add(atom);
			// Children get a null module id and this item's id as their parent. Their list is not
			// returned, so only the top level reaches the controller.
			store(session, item.children, null, item.id);
		}
		return atoms;
	}

	@Override
	public void onFailure(Call call, Throwable t) {
		OffLineUtils.showUnexpectedIssueMessage(controller.getActivity());
	}

	@Override
	public void onError(ResponseBody errorBody, JSONObject obj) {
		OffLineUtils.showErrorMessage(controller.getActivity(), obj);
	}
}
