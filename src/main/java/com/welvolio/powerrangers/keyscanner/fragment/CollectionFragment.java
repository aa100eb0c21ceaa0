/*
 * Shows the collected rangers as an image grid and opens the detail view for a tapped one.
 * onActivityCreated reads the checked items from CollectionDao once and adds them to the adapter.
 * The adapter decodes each item's stored image bytes into a bitmap and saves the item's numeric
 * app code as the cell's view id. A tap reads that id back, swaps this fragment for the detail
 * fragment in the same activity, and passes the code to createDetailUI.
 */
package com.welvolio.powerrangers.keyscanner.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvolio.powerrangers.keyscanner.R;
import com.welvolio.powerrangers.keyscanner.db.CollectionDao;
import com.welvolio.powerrangers.keyscanner.model.CollectionItem;

import java.util.List;

public class CollectionFragment extends Fragment {
    // 図鑑のアダプター
    private LoadCollectionAdapter mAdapter = null;
    private GridView gdvCollection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View colView = inflater.inflate(R.layout.frg_collection, null);

        // アダプターの定義
        mAdapter = new LoadCollectionAdapter(getActivity(), 0);

        // gridviewの定義
        gdvCollection = (GridView)colView.findViewById(R.id.gdvCollection);
        gdvCollection.setAdapter(mAdapter);

        return colView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<CollectionItem> collectionItemList = CollectionDao.selectChecked(getActivity());

        // This calls the adapter's own List overload, which ignores a null or empty list; each add
        // notifies the grid.
        mAdapter.addAll(collectionItemList);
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

    // Collection画像を読み込むアダプタークラス
    public class LoadCollectionAdapter extends ArrayAdapter<CollectionItem> {

        private Context mContext;

        public LoadCollectionAdapter(Context context, int resourceId) {
            super(context, resourceId);
            mContext = context;
        }

        /**
         * Each cell is a bare ImageView. The ViewHolder tag only saves a cast when a cell is
         * reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            CollectionItem item = getItem(position);

            if(convertView == null) {
                // convertViewの中身がカラの場合は定義する
                convertView = new ImageView(mContext);

                holder = new ViewHolder();
                holder.imgView = (ImageView)convertView;

                convertView.setTag(holder);

                // The app code becomes the view id so the click listener can get it back. For
                // example, code "007" gives id 7, which is read back as "7"; the detail fragment
                // pads it to 007.png again. A code that is not an integer throws
                // NumberFormatException.
                convertView.setId(Integer.parseInt(item.getAppCode()));

            }else {
                holder = (ViewHolder)convertView.getTag();
                convertView.setId(Integer.parseInt(item.getAppCode()));
            }

            // convertViewを使ってイメージを貼り付ける
            Bitmap mBitmap ;

            // The bitmap is decoded from the stored bytes on each getView call. decodeByteArray
            // returns null for bytes it cannot decode, which falls through to the empty-cell
            // branch.
            if(item.getImgByteArray() != null) {
                mBitmap = BitmapFactory.decodeByteArray(item.getImgByteArray(), 0, item.getImgByteArray().length);
            }else {
                mBitmap = null;
            }

            // Only items with a decodable image get a picture and a click listener; a recycled cell
            // drops the ones it had.
            if(mBitmap != null) {
                holder.imgView.setImageBitmap(mBitmap);
                holder.imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // そのfragmentに飛ぶ処理の詳細はここ
                        String appCode = String.valueOf(v.getId());

                        // Both fragments are found by their layout ids, so both must be declared
                        // in the activity's layout.
                        FragmentManager frgManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction frgTransaction = frgManager.beginTransaction();
                        CollectionFragment collection = (CollectionFragment)frgManager.findFragmentById(R.id.frgCollection);
                        CollectionDetailFragment collectionDetail = (CollectionDetailFragment)frgManager.findFragmentById(R.id.frgColDetail);
                        frgTransaction.hide(collection);
                        frgTransaction.show(collectionDetail);
                        // commit is asynchronous, so createDetailUI fills the detail views before
                        // the show has taken effect.
                        frgTransaction.commit();

                        // ここでCollectionDetailFragmentにappCodeを渡して処理する
                        collectionDetail.createDetailUI(appCode);
                    }
                });
            } else {
                holder.imgView.setImageBitmap(null);
                holder.imgView.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * List is more specific than ArrayAdapter's own addAll(Collection), so calls that pass a
         * List come here. Items are added one by one through add.
         */
        public void addAll(List<CollectionItem> colItemList) {
            if(colItemList == null || colItemList.isEmpty()) {
                return;
            }

            for(CollectionItem colItem : colItemList) {
                add(colItem);
            }
        }
    }

    /**
     * Static, so it holds no reference to the fragment. It keeps the cell's ImageView in the view
     * tag.
     */
    static class ViewHolder {
        ImageView imgView;
    }
}
