/*
 * Protection scope, individual or global, with int codes 0 and 1 and three fromValue overloads
 * that treat unknown input differently.
 */
package clash.charles.hgh;

public enum ProtectionTypeEnum {
   INDIVIDUAL(0),
   GLOBAL(1);

   private int value;

   ProtectionTypeEnum(int value) {
      this.value = value;
   }

   /**
    * Only 0 gives INDIVIDUAL; any other int, such as 1, 5 or -1, gives GLOBAL.
    */
   public static ProtectionTypeEnum fromValue(int value) {
      switch (value) {
         case 0:
            return INDIVIDUAL;
         default:
            return GLOBAL;
      }
   }

   /**
    * True means INDIVIDUAL and false means GLOBAL.
    */
   public static ProtectionTypeEnum fromValue(boolean value) {
      return value == true ? INDIVIDUAL : GLOBAL;
   }

   /**
    * Matching is exact and case-sensitive, so "Global" or "" gives null, and a null argument
    * throws on equals.
    */
   public static ProtectionTypeEnum fromValue(String value) {
      if (value.equals("global")){
         return GLOBAL;
      }
      if (value.equals("individual")){
         return INDIVIDUAL;
      }
      return null;
   }

   public int getValue(){
      return this.value;
   }
}
