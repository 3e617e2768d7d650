/*
 * Login flow kinds with fixed int codes 0 to 2, so a flow can travel as an int Intent extra and be
 * rebuilt with fromValue.
 */
package clash.charles.hgh;

public enum LoginFlowTypeEnum {
   INITIAL(0),
   START_OVER(1),
   EDIT(2);

   private int value;

   LoginFlowTypeEnum(int value) {
      this.value = value;
   }

   /**
    * Any code outside 0 to 2, such as 3 or -1, gives null, so callers must check the result.
    */
   public static LoginFlowTypeEnum fromValue(int value) {
      switch (value) {
         case 0:
            return INITIAL;
         case 1:
            return START_OVER;
         case 2:
            return EDIT;
         default:
            return null;
      }
   }

   public int getValue(){
      return this.value;
   }
}
