/*
 * Shows the saved score records as a list. onCreateView inflates the layout and attaches an empty
 * row adapter, then onActivityCreated, which runs after it, loads the rows from ScoreDao and
 * appends them. Each row shows a rank image chosen through ViddlerUtil, the ranger name and the
 * time. The adapter has to exist before onActivityCreated, because that step calls addAll on it.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.ScoreDao;
import com.welvolio.powerrangers.keyscanner.model.ScoreItem;
import com.welvolio.powerrangers.keyscanner.util.ViddlerUtil;

import java.util.List;

public class ScoreFragment extends Fragment {

	private ListView lstView;
	/**
	 * Created in onCreateView and filled in onActivityCreated, so it stays null until the view has
	 * been built.
	 */
	private CreateScoreListAdapter mAdapter = null;
	private List<ScoreItem> scoreItemList = null;

	public ScoreFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View scoreView = inflater.inflate(R.layout.frg_score, null);
		mAdapter = new CreateScoreListAdapter(getActivity(), R.layout.lyt_score_detail);
		lstView = (ListView) scoreView.findViewById(R.id.lstScore);
		lstView.setAdapter(mAdapter);

		return scoreView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// By this point onCreateView has already attached mAdapter to the list, so adding items
		// updates what is shown; a null or empty result leaves the list empty.
		scoreItemList = ScoreDao.selectAll(getActivity());
		if(scoreItemList != null && !scoreItemList.isEmpty()) {
			mAdapter.addAll(scoreItemList);
		}
		
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	/**
	 * Builds one row per ScoreItem from mResourceId, reusing the row view the list hands back when
	 * one is available.
	 */
	private class CreateScoreListAdapter extends ArrayAdapter<ScoreItem> {

		private Context mContext;
		private int mResourceId;
		private LayoutInflater mInflater;

		public CreateScoreListAdapter(Context context, int resource) {
			super(context, resource);
			mContext = context;
			mResourceId = resource;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View tmpView;
			// Reusing convertView avoids inflating a new row on every scroll; only the image and
			// the two texts set below are rewritten.
			if ( convertView != null ) {
				tmpView = convertView;
			} else {
				tmpView = mInflater.inflate(mResourceId, null);
			}

			ScoreItem scoreItem = getItem(position);

			// ViddlerUtil maps the rank to a drawable id, which is decoded to a bitmap; when
			// decoding returns null the image view keeps whatever it already showed.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), ViddlerUtil.getRankImageId(scoreItem.getRank()));
			ImageView imgRank = (ImageView) tmpView.findViewById(R.id.imgScoreRank);
			
			if (bm != null ) {				
				imgRank.setImageBitmap(bm);
			}
			
			TextView txtName = (TextView) tmpView.findViewById(R.id.txtScoreName);
			txtName.setText(scoreItem.getRangerName());
			
			TextView txtTime = (TextView) tmpView.findViewById(R.id.txtScoreTime);
			txtTime.setText(scoreItem.getTime());

			return tmpView;
		}
		
		
        /**
         * Appends the items one at a time through add, which notifies the list of each change;
         * null or empty input returns without touching the adapter.
         */
        public void addAll(List<ScoreItem> scoreItemList) {
            if(scoreItemList == null || scoreItemList.isEmpty()) {
                return;
            }
            
            for(ScoreItem item : scoreItemList) {
                add(item);
            }
        }
	}
}
