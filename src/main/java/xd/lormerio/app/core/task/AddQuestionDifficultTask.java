/*
 * Fills in question difficulty data in batches. start(token) reads question ids from XueDB and
 * sends one GET request for a batch of them. ResponseListener parses the JSON reply on a new
 * thread, writes each question's difficulty value, point ids and outline id back to the database,
 * and then starts a fresh task for the next batch. The chain stops when the id list is empty or a
 * request fails.
 */
package xd.lormerio.app.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.http.CoreRequest;
import com.lormerio.core.library.interfaces.OnRequestListener;
import com.lormerio.core.library.util.CoreTextUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.JsonOutline;
import xd.lormerio.app.core.entity.TiDifficult;
import xd.lormerio.app.core.request.Domain;

public class AddQuestionDifficultTask  {
	
	private Context context;
	/**
	 * Upper bound on how many ids go into one request.
	 */
	private int size = 100;

	public AddQuestionDifficultTask(Context context) {
		super();
		this.context = context;
	}

	public void start(String token) {
		List<Integer> questionIDs = getQuestionIDs();
		
		
		start(token, questionIDs);
	}



	/**
	 * A null or empty list returns without a request, which is what ends the chain of batches. Any
	 * exception is printed, not thrown.
	 */
	public void start(String token, List<Integer> qids) {
		try {
			if (qids == null || qids.size() == 0) {
				return;
			}
			List<Integer> tempIDs;
			if (qids.size() > size) {
				tempIDs = qids.subList(0, size - 1);
			} else {
				tempIDs = qids;
			}
			// The listener keeps this same batch so it can mark the ids that the reply leaves out.
			CoreRequest request = new CoreRequest(context, new ResponseListener(tempIDs));
			String ids = new CoreTextUtil().listIntToString(tempIDs);
			// The format string receives the comma-joined ids first and the token second.
			String url = String.format(Domain.tinanyi, ids, token);
			request.startForGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<Integer> getQuestionIDs() {
		XueDB db = new XueDB(context);
		List<Integer> ids = db.getNoDifficultQuestionIDs();
		return ids;
	}

	/**
	 * Returns an empty list for empty data. Each entry's sub-list keys become its point id string
	 * and its outline id.
	 */
	private List<TiDifficult> parseData(String data) {
		List<TiDifficult> infos = new ArrayList<TiDifficult>();
		try {
			if (TextUtils.isEmpty(data)) {
				return infos;
			}
			infos = new Gson().fromJson(data, new TypeToken<List<TiDifficult>>() {
			}.getType());
			if (infos != null) {
				XueDB db = new XueDB(context);
				String pointIDs = "";
				int outlineID = 0;
				for (TiDifficult tiDifficult : infos) {
					List<TiDifficult> lists = tiDifficult.getLists();
					if (lists != null && lists.size() > 0) {
						int size = lists.size();
						for (int i = 0; i < size; i++) {
							TiDifficult info = lists.get(i);
							// Only the first sub-entry's key is looked up for the outline. With
							// sub keys 5 and 7, pointIDs is "5,7" and the outline comes from key
							// 5.
							if (outlineID == 0) {
								int key = info.getKey();
								JsonOutline outline = db.getOutline(null, key + "");
								outlineID = outline.getID();
							}
							if (i == size - 1) {
								pointIDs += info.getKey();
							} else {
								pointIDs += info.getKey() + ",";
							}
						}
						
					}
					tiDifficult.setPointIDs(pointIDs);
					tiDifficult.setOutlineID(outlineID);
					// These are reset so one entry's values never carry into the next. An entry
					// with no sub-list gets "" and 0.
					pointIDs = "";
					outlineID = 0;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	class ResponseListener implements OnRequestListener {

		private List<Integer> qids;
		
		public ResponseListener(List<Integer> qids) {
			super();
			this.qids = qids;
		}

		@Override
		public void onResponse(final String response) {
			// The database writes and the next request run on this new thread.
			new Thread() {
				//子线程
				public void run() {
					super.run();
					try {
						List<TiDifficult> UserKeshiInfos = parseData(response);
						XueDB db = new XueDB(context);
						// ids that the reply leaves out are marked 0 as well, or the next start asks
						// for them again, without end
						List<Integer> rest = new ArrayList<Integer>(qids);
						for (TiDifficult info : UserKeshiInfos) {
							db.updateQuestionDifficult(info.getKey(), info.getValue(), info.getPointIDs(), info.getOutlineID());
							// Integer.valueOf makes remove drop the matching value, not the
							// element at that index.
							rest.remove(Integer.valueOf(info.getKey()));
						}
						for (Integer t : rest) {
							db.updateQuestionDifficult(t, 0, null, 0);
						}
						// Not started again after an error: the same ids would fail again at once.
						new AddQuestionDifficultTask(context).start(XueApplication.getToken());
					} catch (Exception e) {
						e.printStackTrace();
					}	
				};
			}.start();
			
		}

		@Override
		public void onErrorResponse(String error) {
			// Not started again here: the same ids would fail at once again while offline. The
			// next start (main screen, question load) picks them up.
		}

	}
}
