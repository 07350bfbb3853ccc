/*
 * Checks that every declared field of DrawableIds reads as a static int, that each is greater than
 * the one declared before it, and that its upper 16 bits equal 0x7F08.
 */
package app.res.drawable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class DrawableIdsTest {

	@Test
	void idsRiseInDeclarationOrderWithinTheDrawableRange() throws IllegalAccessException {
		int previous = Integer.MIN_VALUE;
		for (Field field : DrawableIds.class.getDeclaredFields()) {
			final int id = field.getInt(null);
			assertTrue(id > previous, field.getName());
			assertEquals(0x7F08, id >>> 16, field.getName());
			previous = id;
		}
	}
}
