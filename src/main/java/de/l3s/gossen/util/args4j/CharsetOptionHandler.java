/*
 * Lets args4j parse a command-line option value into a Charset by looking up its name through
 * Charset.forName.
 */
package de.l3s.gossen.util.args4j;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.OptionDef;
import org.kohsuke.args4j.spi.OptionHandler;
import org.kohsuke.args4j.spi.Parameters;
import org.kohsuke.args4j.spi.Setter;

public class CharsetOptionHandler extends OptionHandler<Charset>
{
    public CharsetOptionHandler(CmdLineParser parser, OptionDef option, Setter<? super Charset> setter)
    {
        super(parser, option, setter);
    }

    @Override
    public int parseArguments(Parameters params) throws CmdLineException
    {
        String name = params.getParameter(0);
        try
        {
            Charset charset = Charset.forName(name);
            setter.addValue(charset);
            // Returning 1 tells the parser that one argument was consumed.
            return 1;
        }
        catch (IllegalCharsetNameException e)
        {
            // Both lookup failures, a malformed name and an unknown charset, are reported to the
            // parser as CmdLineException.
            throw new CmdLineException(owner, e);
        }
        catch (UnsupportedCharsetException e)
        {
            throw new CmdLineException(owner, e);
        }
    }

    @Override
    public String getDefaultMetaVariable()
    {
        // Placeholder shown for the option value in usage output.
        return "charset";
    }

}
