/*
 * Runs the whole start-up under Robolectric through AppFixture.startUp and checks what it leaves
 * behind: the seeded ranger, score and collection tables, the unpacked movies, the decrypted movie
 * list, the running theme music and the stored version name. Other tests cover start-up with the
 * publisher unreachable and after a version change, and call the parsing, unzipping, writing, path
 * and locale helpers directly. Tests that change the publisher route or the default locale put
 * them back in finally blocks.
 */
package com.welvolio.powerrangers.keyscanner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.welvolio.powerrangers.keyscanner.activity.MainActivity;
import com.welvolio.powerrangers.keyscanner.db.CollectionDao;
import com.welvolio.powerrangers.keyscanner.db.RangerDao;
import com.welvolio.powerrangers.keyscanner.db.ScoreDao;
import com.welvolio.powerrangers.keyscanner.locale.LocaleUtil;
import com.welvolio.powerrangers.keyscanner.model.CollectionItem;
import com.welvolio.powerrangers.keyscanner.util.FileUtil;
import com.welvolio.powerrangers.keyscanner.util.Util;
import com.welvolio.powerrangers.keyscanner.util.ZipUtil;
import com.welvolio.powerrangers.keyscanner.xml.ScoreParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartSeedsDataAndOpensMain() throws Exception {
		// The movie list is cleared first, so a map found afterwards must have been loaded by this
		// start-up.
		MainApplication.setVideoUrlMap(null);
		Intent main = AppFixture.startUp();

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Seeding gives 6 rangers and 10 scores, and rank 1 has the time 00:20:00.
		assertEquals(6, RangerDao.selectAll(ctx).size());
		assertEquals(10, ScoreDao.selectAll(ctx).size());
		assertEquals("00:20:00", ScoreDao.selectByRank(ctx, 1).getTime());
		List<CollectionItem> collection = CollectionDao.selectAll(ctx);
		assertEquals(6, collection.size());
		// Each of the 6 collection items has image bytes and starts unscanned.
		for (CollectionItem item : collection) {
			assertTrue(item.getImgByteArray().length > 0);
			assertFalse(item.getScanned());
		}
		// The movie zip holds its own Movie folder, so unpacking it into the Movie directory gives
		// Movie/Movie/...
		assertTrue(new File(ctx.getExternalFilesDir(null), "Movie/Movie/type_e_3.mp4").isFile());
		// The movie list came from the publisher stand-in, decrypted.
		assertEquals(4, MainApplication.getVideoUrlMap().size());
		assertEquals("http://www.viddler.com/file/d/video1", MainApplication.getVideoUrlMap().get("1001"));
		// The theme music runs.
		Field player = MainApplication.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(null)).isPlaying());
	}

	@Test
	public void firstStartWithoutMovieListStillOpensMain() throws Exception {
		AppFixture.startStandIns();
		// closePublisher routes the publisher to a closed port and returns the old route, which
		// the finally block puts back.
		String route = AppFixture.closePublisher();
		try {
			MainApplication.setVideoUrlMap(null);
			Intent main = AppFixture.startUp();

			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals(6, RangerDao.selectAll(ctx).size());
			assertEquals(10, ScoreDao.selectAll(ctx).size());
			assertEquals(6, CollectionDao.selectAll(ctx).size());
			// Seeding does not need the list: the tables fill and MainActivity starts, while the
			// map stays null.
			assertNull(MainApplication.getVideoUrlMap());
		} finally {
			System.setProperty(AppFixture.PUBLISHER_ROUTE, route);
		}
	}

	@Test
	public void versionChangeRebuildsCollectionKeepingScannedFlags() throws Exception {
		assertNotNull(AppFixture.startUp());
		// Item 412 is marked scanned after the first start, and update takes its code as a string.
		CollectionItem scanned = CollectionDao.selectByAppCode(ctx, 412);
		scanned.setScanned(1);
		CollectionDao.update(ctx, "412", scanned);
		SharedPreferences prefs = ctx.getSharedPreferences("PowerRanger_SharedPreferences", Context.MODE_PRIVATE);
		// Storing an older version name, 0.9, makes the second start see a version change.
		prefs.edit().putString("Last_App_Version_Name", "0.9").commit();
		MainApplication.setVideoUrlMap(null);

		assertNotNull(AppFixture.startUp());
		// The list version is unchanged, so the map comes from the list saved at the first start.
		assertEquals("http://www.viddler.com/file/d/video1", MainApplication.getVideoUrlMap().get("1001"));

		// The rebuild gives the item a new id but keeps its scanned flag; item 418, which was
		// never scanned, stays unscanned, the rangers are not duplicated and the current name 1.0
		// is stored.
		CollectionItem rebuilt = CollectionDao.selectByAppCode(ctx, 412);
		assertNotEquals(scanned.getId(), rebuilt.getId());
		assertTrue(rebuilt.getScanned());
		assertFalse(CollectionDao.selectByAppCode(ctx, 418).getScanned());
		assertEquals(6, RangerDao.selectAll(ctx).size());
		assertEquals("1.0", prefs.getString("Last_App_Version_Name", ""));
	}

	@Test
	public void scoresParseFromStreamsAndMoviesUnpackAgain() throws Exception {
		// Items back to back, with and without a byte order mark in front.
		String xml = "<ranking><item><rank>1</rank><name>Red Ranger</name><time>00:20:00</time></item>"
				+ "<item><rank>2</rank><name>Blue Ranger</name><time>00:25:00</time></item></ranking>";
		// The second pass puts a byte order mark before the root element, and the parser must
		// still find both items.
		for (String text : new String[] { xml, "\uFEFF" + xml }) {
			ScoreParser parser = new ScoreParser();
			parser.parseXmlFromFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			assertEquals(2, parser.getScoreItemList().size());
			assertEquals("Blue Ranger", parser.getScoreItemList().get(1).getRangerName());
		}

		// A movie archive with its folder entry unpacks again over what the first time left.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The archive holds a folder entry and then a one-byte file entry.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("Movie/"));
			out.putNextEntry(new ZipEntry("Movie/type_a_1.mp4"));
			out.write(1);
		}
		File dest = new File(ctx.getExternalFilesDir(null), "Movie");
		// Unpacking twice into the same folder means the second run meets the folder and the file
		// that the first run left.
		for (int i = 0; i < 2; i++) {
			ZipUtil.unZip(new ByteArrayInputStream(zip.toByteArray()), dest);
		}
		assertTrue(new File(dest, "Movie/type_a_1.mp4").isFile());
	}

	@Test
	public void externalWriteTellsWhetherTheFileWasWritten() throws Exception {
		File dir = ctx.getExternalFilesDir(null);
		File written = new File(dir, "out/data.bin");
		// Writing creates the missing out folder and returns true, with both bytes on disk.
		assertTrue(Util.writeToExternalStoragePublic(written.getPath(), new ByteArrayInputStream(new byte[] { 1, 2 }), ctx));
		assertEquals(2, written.length());
		// A file stands where the folder should be: nothing can be written.
		File blocked = new File(written, "data.bin");
		// written is now a file, so a path under it cannot be created and the method returns
		// false.
		assertFalse(Util.writeToExternalStoragePublic(blocked.getPath(), new ByteArrayInputStream(new byte[] { 1 }), ctx));
	}

	@Test
	public void pathJoinAndLocaleFallback() {
		// One shared slash is kept, a doubled slash becomes one and a missing slash is added.
		assertEquals("android.resource://com.example", FileUtil.connectPath("android.resource://", "com.example"));
		assertEquals("a/b", FileUtil.connectPath("a/", "/b"));
		assertEquals("a/b", FileUtil.connectPath("a", "b"));
		// No French assets ship, so French devices read the English ones.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			// French has no assets, so the locale falls back to en; the finally block restores the
			// default locale for later tests.
			assertEquals("en", LocaleUtil.get());
		} finally {
			Locale.setDefault(before);
		}
	}
}
