/*
 * Loads a native library when the class is first used and exposes one native method that returns a
 * string.
 */
package photo.collage.maker.masp.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;

    static{
        System.loadLibrary("MakSekure");
    }

  public   LoadMakSekure(Context context){
        this.context = context;
    }

   public native String MitAdsService();

}
