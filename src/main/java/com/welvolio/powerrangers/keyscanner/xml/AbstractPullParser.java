package com.welvolio.powerrangers.keyscanner.xml;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses supply parseXML; the public entry points open the source, skip a leading byte order
 * mark and print every error instead of passing it on, so a caller can only see a failure through
 * what parseXML did or did not collect.
 */
public abstract class AbstractPullParser {

    private static final String ENCODING = "utf-8";
    /**
     * Bytes a reader takes from its stream for the first character at most, its buffer's size.
     */
    private static final int PEEK_LIMIT = 8192;

    //assets ni aru xml fileno kotowo kaiteki suru.
    public void parseXmlFromAssetsFile(Context context, String path) {
        //BOM no kaiteki
        boolean bBom = false;

        InputStreamReader inputStreamRead = null;

        try {
            // This first reader only peeks at the first character and is then closed; the asset is
            // opened again below so parsing starts from byte zero.
            inputStreamRead = new InputStreamReader(context.getAssets().open(path), ENCODING);
            //BOM no kaiteki
            bBom = hasBom(inputStreamRead);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (inputStreamRead != null) {
                try {
                    inputStreamRead.close();
                } catch (IOException e) {
                    //throw away
                }
            }
        }

        Reader utf8Reader = null;
        try {
            // A fresh stream is needed here because the peek above already consumed the first
            // character.
            utf8Reader = getUtf8FileReader(context.getAssets().open(path), bBom);
            parseXML(utf8Reader);
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Throwable e) {
            // Any error, including an unchecked one raised inside parseXML, stops parsing here;
            // results gathered before it stay in place.
            e.printStackTrace();

        } finally {
            if (utf8Reader != null) {
                try {
                    utf8Reader.close();
                } catch (IOException e) {
                    //throw away
                }
            }
        }
    }

    //xml file o kaiteki suru.
    public void parseXmlFromFile(String path) {
        parseXmlFromFile(new File(path));
    }

    //xml file o kaiteki suru.
    public void parseXmlFromFile(File file) {
        Reader utf8Reader = null;

        try {
            utf8Reader = getUtf8FileReader(file);
            parseXML(utf8Reader);

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (utf8Reader != null) {
                try {
                    utf8Reader.close();
                } catch (IOException e) {
                    //throw away
                }
            }
        }
    }

    //xml nyuryoku suteram o kaiteki suru
    public void parseXmlFromFile(InputStream iStream) {
        // BOM no kaiteki
        boolean bBom = false;
        // The stream can't be opened again, so the peek reads behind a mark and the stream is
        // then reset to byte zero.
        BufferedInputStream bufferedStream = new BufferedInputStream(iStream);
        bufferedStream.mark(PEEK_LIMIT);
        InputStreamReader inputStreamRead = null;
        try {
            inputStreamRead = new InputStreamReader(bufferedStream);
            // consumes the first character of the stream
            bBom = hasBom(inputStreamRead);
            bufferedStream.reset();

        } catch (IOException e) {
            e.printStackTrace();
        }

        Reader utf8Reader = null;
        try {
            utf8Reader = getUtf8FileReader(bufferedStream, bBom);
            parseXML(utf8Reader);

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            if (utf8Reader != null) {
                try {
                    utf8Reader.close();
                } catch (IOException e) {
                    //throw away
                }
            }
        }
    }


    protected Reader getUtf8FileReader(File file) throws IOException {
        //File kara BOM no kaiteki
        boolean bBom = hasBom(file);

        //InputStreamReader seisei
        Reader rd = new InputStreamReader(new FileInputStream(file), ENCODING);
        //Bom gakiretara bom item tabasu
        if (bBom) {
            // Skips exactly one character, the mark, so the parser's first character is the
            // document's own.
            rd.read();
        }

        return rd;
    }

    protected Reader getUtf8FileReader(InputStream iStream, boolean bBom) throws IOException {
        //InputStreamReader seisei

        Reader rd = new InputStreamReader(iStream, ENCODING);
        //Bom gakiretara bom item tabasu
        if (bBom) {
            rd.read();
        }

        return rd;
    }

    protected boolean hasBom(File file) throws IOException {
        InputStreamReader inputStreamRead = null;
        try {
            inputStreamRead = new InputStreamReader(new FileInputStream(file), ENCODING);

            // The finally block still closes the reader after this return value is computed.
            return hasBom(inputStreamRead);

        } finally {
            if (inputStreamRead != null) {
                try {
                    inputStreamRead.close();
                } catch (IOException e) {
                    //throw away
                }
            }
        }
    }

    protected boolean hasBom(InputStreamReader inputSR) throws IOException {
        // reads the first character and checks it against the byte order mark
        int firstChar = inputSR.read();

        // Decoded as UTF-8, the three mark bytes become the single character 0xFEFF.
        if ((firstChar == 0xFEFF) || (firstChar == 0xFFFE)) {
            return true;
        }
        return false;
    }

    protected abstract void parseXML(Reader reader) throws XmlPullParserException, IOException;
}
