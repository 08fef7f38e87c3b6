/*
 * Gives read and write access to a single Holder instance.
 */
package holder;

import app.observable.Holder;

public interface HolderHost {
   Holder getHolder();

   void setHolder(Holder holder);
}
