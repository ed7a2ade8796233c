/*
 * Reads an -i initial feature constraint and two positional paths, a feature model and a
 * constraints file, then runs Models22Helper on a Casestudy built from them on a worker thread. A
 * shared monitor lets the caller wait, bounded by a timeout in minutes, before ending the process;
 * without a timeout the caller returns and the worker keeps running.
 */
package de.tudarmstadt

import de.tudarmstadt.dspl.Casestudy
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.CommandLineParser
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException
import java.io.File
import java.util.concurrent.TimeUnit

object Main {

    @JvmStatic
    fun main(args: Array<String>) {
        parseCMD(args)
    }


    private val HELP_TEXT = "${System.lineSeparator()}Example: java -jar models.jar -i \"ServiceStation1 && PC1 && ServiceStation2 && PC2\" fm.xml constraints.rrcl"

    fun parseCMD(argArray: Array<String>) {
        val formatter = HelpFormatter()
        var cmd: CommandLine
        val options = Options()


        val option = Option.builder("i")
                .longOpt("initial feature constraint")
                .desc("Sets the initial feature constraint")
                .hasArg()
                .build()
        options.addOption(option)

        val parser = DefaultParser() as CommandLineParser

        try {
            cmd = parser.parse(options, argArray)
        } catch (e: ParseException) {
            formatter.printHelp(HELP_TEXT, options)
            return
        }

        // Minutes to wait; -1 when absent, which skips the wait below. For example -t 5 gives a
        // wait of 300000 ms.
        val timeout: Long = if (cmd.hasOption("t")) cmd.getOptionValue("t").toLong() else -1

        if (cmd.hasOption("i")) {
            val fmAndConstraintPaths = cmd.args
            // cmd.args holds only the arguments left after options, so exactly the model and
            // constraints paths must remain.
            if (fmAndConstraintPaths.size == 2) {
                val fm = File(fmAndConstraintPaths[0])
                val rrcl = File(fmAndConstraintPaths[1])

                if (fm.isFile && rrcl.isFile) {
                    val cs = Casestudy(fm, rrcl)
                    val monitor = Object()
                    val thread = Thread {
                        cmd.getOptionValue("i").apply {
                            Models22Helper(cs, this).run()
                        }
                        synchronized(monitor) {
                            monitor.notifyAll()
                        }
                    }
                    thread.start()
                    if (timeout > 0) {
                        synchronized(monitor) {
                            // Returns when the worker calls notifyAll or the timeout elapses;
                            // exit(0) follows either way, which stops a worker that has not
                            // finished.
                            monitor.wait(TimeUnit.MINUTES.toMillis(timeout))
                        }
                        Runtime.getRuntime().exit(0)
                    }
                    return
                } else
                    println("$fm or $rrcl is not a correct file")
            }
        }
        // Reached when -i is missing, the path count is not two, or either path is not a file.
        formatter.printHelp(HELP_TEXT, options)
    }

}
