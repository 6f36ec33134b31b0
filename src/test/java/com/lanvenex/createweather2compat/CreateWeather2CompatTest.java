/*
 * Runs the status command through the registered dispatcher. At permission level 2 it answers with
 * exactly two lines, the Weather2 line first and the physics hook line second. At level 0 the
 * dispatcher refuses the command with a syntax exception.
 */
package com.lanvenex.createweather2compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

class CreateWeather2CompatTest {
    @Test
    void statusCommandAnswersOperatorsAndRefusesOthers() throws CommandSyntaxException {
        List<String> lines = TestHost.run("cw2compat status", 2);

        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("[CW2 Compat] Weather2 "), lines.get(0));
        assertTrue(lines.get(1).startsWith("[CW2 Compat] physics hook "), lines.get(1));
        assertThrows(CommandSyntaxException.class, () -> TestHost.run("cw2compat status", 0));
    }
}
