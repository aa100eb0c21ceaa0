package com.welvolio.powerrangers.keyscanner.xml;

import android.util.Xml;

import com.welvolio.powerrangers.keyscanner.model.ScoreItem;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds one ScoreItem for each item element, matching tag names without regard to case.
 */
public class ScoreParser extends AbstractPullParser {
    private static final String TAG_ITEM = "item";
    private static final String TAG_RANK = "rank";
    private static final String TAG_NAME = "name";
    private static final String TAG_TIME = "time";

    /**
     * Never cleared, so parsing twice with the same instance appends to the earlier results.
     */
    private List<ScoreItem> scoreItemList;


    public ScoreParser(){
        scoreItemList = new ArrayList<>();
    }

    // ScoreItem objects list
    public List<ScoreItem> getScoreItemList() {
        return scoreItemList;
    }

    @Override
    protected void parseXML(Reader reader) throws XmlPullParserException, IOException {
        // Pull parser instance
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);

        // xml doucyu kutor
        for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    //one tag kaiteki
                    String startTag = parser.getName();
                    if (TAG_ITEM.equalsIgnoreCase(startTag)) {
                        ScoreItem tmpItem = new ScoreItem();
                        // setItem starts at this item start tag and leaves the parser on the
                        // matching end tag, so the loop's next() reaches the event after it.
                        setItem(parser, tmpItem);
                        // The item is added only if setItem returns normally; if it throws, the
                        // items added before it remain.
                        scoreItemList.add(tmpItem);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //Item detail
    private void setItem(XmlPullParser pullParser, ScoreItem scoreItem) throws XmlPullParserException, IOException {
        boolean bLoop = true;
        //till find the /item
        while (bLoop) {
            int parseType = pullParser.getEventType();
            switch (parseType) {
                //when end of document reached
                case XmlPullParser.END_DOCUMENT:
                    // Stops at the end of input, so an unclosed item is still added with whatever
                    // fields were filled in.
                    bLoop = false;
                    break;

                //One tab kaiteki
                case XmlPullParser.START_TAG:
                    //tag gawa
                    String tagName = pullParser.getName();

                    if (TAG_RANK.equalsIgnoreCase(tagName)) {
                        // parseInt rejects surrounding whitespace or non-digits, for example " 3";
                        // the exception leaves this loop and is caught by the base class.
                        scoreItem.setRank(Integer.parseInt(pullParser.nextText()));

                    } else if (TAG_NAME.equalsIgnoreCase(tagName)) {
                        scoreItem.setRangerName(pullParser.nextText());

                    } else if (TAG_TIME.equalsIgnoreCase(tagName)) {
                        scoreItem.setTime(pullParser.nextText());
                    }
                    break;

                //when /item found
                case XmlPullParser.END_TAG:
                    // End tags other than item, such as rank or name, are passed over.
                    if (pullParser.getName().equalsIgnoreCase(TAG_ITEM)) {
                        bLoop = false;
                    }
                    break;

                default:
                    break;
            }

            //advance to the next event, but stay on the /item for the caller's loop
            if (bLoop) {
                pullParser.next();
            }
        }
    }

}
