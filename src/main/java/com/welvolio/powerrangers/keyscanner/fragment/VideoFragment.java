package com.welvolio.powerrangers.keyscanner.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.welvolio.powerrangers.keyscanner.R;

/**
 * Plays the video of a scanned code; when it ends, the screen goes back to scanning.
 */
public class VideoFragment extends Fragment {
	private VideoView vdoVideo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_video, null);
		vdoVideo = (VideoView) view.findViewById(R.id.vdoVideo);
		vdoVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				FragmentManager frgManager = getActivity().getSupportFragmentManager();
				BarcodeScannerFragment frgBarcode = (BarcodeScannerFragment) frgManager
						.findFragmentById(R.id.frgBarcodeScanner);
				FragmentTransaction frgTransaction = frgManager.beginTransaction();
				frgTransaction.hide(VideoFragment.this);
				frgTransaction.show(frgBarcode);
				frgTransaction.commit();
				frgBarcode.restartCamera();
			}
		});
		return view;
	}

	/**
	 * Plays the video at url. The scanner's overlay draws above every view, so it is hidden while
	 * the video plays; restartCamera shows it again.
	 */
	public void loadVideo(String url) {
		BarcodeScannerFragment frgBarcode = (BarcodeScannerFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.frgBarcodeScanner);
		frgBarcode.setInvisible();
		vdoVideo.setVideoURI(Uri.parse(url));
		vdoVideo.start();
	}
}
