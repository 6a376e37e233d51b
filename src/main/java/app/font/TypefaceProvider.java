/*
 * Base for building Typeface objects from font data, with the two abstract factory methods left to
 * subclasses. findBestFont chooses among provider results by weight and italic through
 * selectBestFont, using an anonymous FontScorer that adapts FontInfo. createFromResourceFile and
 * createFromInputStream copy bytes into a temporary cache file through TypefaceCompatUtil, load it
 * with Typeface.createFromFile and delete the file on every path.
 */
package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

abstract class TypefaceProvider {
  private ConcurrentHashMap cache;

  /**
   * Lets selectBestFont read weight and italic from untyped font objects, so one scoring routine
   * can serve any font record type.
   */
  private interface FontScorer {
    int getWeight(Object font);

    boolean isItalic(Object font);
  }

  // Picks the font closest to the requested style: the weight distance counts double, an italic mismatch adds one.
  private static Object selectBestFont(Object[] fonts, int style, FontScorer scorer) {
      // Only the BOLD bit is read for weight: set means a target of 700, clear means 400.
      int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
      boolean italicRequested = (style & Typeface.ITALIC) != 0;
      Object bestFont = null;
      int bestScore = Integer.MAX_VALUE;
      for (Object font : fonts) {
          int weightDiff = Math.abs(scorer.getWeight(font) - weight);
          int italicScore = scorer.isItalic(font) == italicRequested ? 0 : 1;
          // Example: a BOLD|ITALIC request (700, italic) scores an upright 700 font as 0*2+1 = 1
          // and an italic 400 font as 300*2+0 = 600, so the upright bold one wins.
          int totalScore = (weightDiff * 2) + italicScore;
          // The strict comparison keeps the earlier font on ties; an empty array leaves bestFont
          // null.
          if (bestFont == null || bestScore > totalScore) {
              bestFont = font;
              bestScore = totalScore;
          }
      }
      return bestFont;
  }

  public TypefaceProvider() {
      this.cache = new ConcurrentHashMap();
  }

  public abstract Typeface createFromFontInfos(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fontFileInfoArr, int i);

  public abstract Typeface createFromResourceEntry(Context context, FontFamilyFilesResourceEntry fontResourceEntry, Resources resources, int i);

  protected FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fontFileInfoArr, int style) {
      // The cast is on the result of selectBestFont, which is null when fontFileInfoArr is empty.
      return (FontsContractCompat.FontInfo) selectBestFont(fontFileInfoArr, style, new FontScorer() {
          // weightOf and italicOf do the typed reads that the getWeight and isItalic overrides
          // delegate to after casting.
          public int weightOf(FontsContractCompat.FontInfo fontFileInfo) {
              return fontFileInfo.getWeight();
          }

          public boolean italicOf(FontsContractCompat.FontInfo fontFileInfo) {
              return fontFileInfo.isItalic();
          }

          @Override
          public int getWeight(Object font) {
              return weightOf((FontsContractCompat.FontInfo) font);
          }

          @Override
          public boolean isItalic(Object font) {
              return italicOf((FontsContractCompat.FontInfo) font);
          }
      });
  }

  public Typeface createFromResourceFile(Context context, Resources resources, int resourceId, String str, int i2) {
      Typeface typeface;
      File tempFontFile = TypefaceCompatUtil.createTempFontFile(context);
      if (tempFontFile == null) {
          return null;
      }
      try {
          // A failed copy returns null at once; the finally block still deletes the temp file.
          if (TypefaceCompatUtil.copyResourceToFile(tempFontFile, resources, resourceId)) {
              typeface = Typeface.createFromFile(tempFontFile.getPath());
          } else {
              return null;
          }
      } catch (RuntimeException e) {
          // A RuntimeException from loading the file, such as data Typeface cannot parse, is
          // turned into a null result.
          return null;
      } finally {
          // Deletion happens after createFromFile has read the file, on success, failure and
          // exception alike.
          tempFontFile.delete();
      }
      return typeface;
  }

  protected Typeface createFromInputStream(Context context, InputStream inputStream) {
      File tempFontFile = TypefaceCompatUtil.createTempFontFile(context);
      if (tempFontFile == null) {
          return null;
      }
      try {
          // The stream is only read here, not closed; closing it stays with the caller.
          if (!TypefaceCompatUtil.copyStreamToFile(tempFontFile, inputStream)) {
              return null;
          }
          return Typeface.createFromFile(tempFontFile.getPath());
      } catch (RuntimeException e) {
          return null;
      } finally {
          tempFontFile.delete();
      }
  }
}
