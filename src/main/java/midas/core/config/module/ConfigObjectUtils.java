/*
 * Linear-scan lookups that report whether any element of a set or list has an id equal to the
 * given name.
 */
package midas.core.config.module;

import java.util.List;
import java.util.Set;

import midas.core.interners.MDType;

public class ConfigObjectUtils {

   
   public static boolean contains(Set<? extends MDType> objects, String name){      
      for(MDType object : objects){
         if(object.id().equals(name))
            return true;
      }
      
      // An empty set never enters the loop and yields false.
      return false;
   }
   
   public static boolean contains(List<? extends MDType> objects, String name){      
      for(MDType object : objects){
         if(object.id().equals(name))
            return true;
      }
      
      // An empty list likewise yields false.
      return false;
   }
}
