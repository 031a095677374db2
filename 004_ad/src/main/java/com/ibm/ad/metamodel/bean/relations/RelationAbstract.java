/*
 * Reflective helper that lets each relation class declare its edges as separately named private
 * methods.
 */
package com.ibm.ad.metamodel.bean.relations;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class RelationAbstract {

  protected static final Logger LOG = LogManager.getLogger(RelationAbstract.class);

  /**
   * The relations of this entity, as a list or as a map keyed by target entity.
   */
  public abstract Object getRelations()
      throws InstantiationException, IllegalAccessException,
      IllegalArgumentException, InvocationTargetException;

  /**
   * Runs, with no arguments, every method cls itself declares whose name starts with relation,
   * private ones included via setAccessible; the order is unspecified, and a match that takes
   * parameters makes invoke throw.
   */
  public void build(final Object inst, final Class<?> cls)
      throws IllegalAccessException, IllegalArgumentException,
      InvocationTargetException, InstantiationException {
    for (Method m : cls.getDeclaredMethods()) {
      if (m.getName().startsWith("relation")) {
        m.setAccessible(true);
        m.invoke(inst);
      }
    }
  }
}
