package de.tudarmstadt.dspl

import de.tudarmstadt.dspl.rrcl.RRCL
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint
import de.tudarmstadt.fm.FM

class CasestudyTest {

    companion object {

        @JvmStatic
        fun tobias(): Casestudy {
            // With the arguments below this gives "RBS_R2_L3_To2_Ta1". The same base name selects
            // both the .xml and the .rrcl file.
            val format = "RBS_R%d_L%d_To%d_Ta%d"
            val file = String.format(format, 2, 3, 2, 1)

            // This first Casestudy is only used to load the feature model. The returned Casestudy
            // is built from that model plus the constraints and blocking sets computed here.
            val fm: FM = Casestudy(
                "/home/user/Schreibtisch/rrcl/case-studies/caesar/EvaluationModels/$file.xml",
                "/home/user/Schreibtisch/rrcl/case-studies/caesar/EvaluationModels/$file.rrcl"
            ).fm

            val tasks = 2

            // These arguments are tool 100, move 100, deadline 400, execTime 15, mean 30.0 and std
            // 5.0, which override the parameter defaults.
            val rrcl = rrclR2T2(tasks, 100, 100, 400, 15, 30.0, 5.0)

            // r1 holds 16 robot constraints plus the task constraints. That is 21 when tasks is 2,
            // since the empty placeholder is dropped, and 22 when tasks is 1. So 39 - tasks equals
            // r1's size (37 or 38), and offset + i picks the same position in r2.
            val offset = 39 - tasks

            // In each half, 0..7 are the eight setup constraints (tool changes and moves) from
            // robotR2T2. 20..23 are task entries 4..7 (16 + 4 .. 16 + 7), the RivR/RivL deadline
            // reside and setup rules. Changing the order or count of either list shifts these
            // indexes.
            val ranges = listOf(
                0..7,
                20..23,
                offset + 0..offset + 7,
                offset + 20..offset + 23
            )

            // Each range becomes one blocking set of parsed constraints. rrcl[index] throws if an
            // index is past the end, which is 83 entries when tasks is 2.
            val blockingSets = ranges.map { range ->
                range.map { index -> rrcl[index] }.toSet()
            }

            println("Blocking sets:")

            blockingSets.forEach { bs -> println(bs) }

            return Casestudy(fm, rrcl, blockingSets)
        }

        /**
         * The result order is robot 1 and task 1, then robot 2 and task 2, then the shared
         * constraints. The blocking-set indexes in tobias depend on this order.
         */
        private fun rrclR2T2(
            tasks: Int,
            tool: Int = 100,
            move: Int = 50,
            deadline: Int = 180,
            execTime: Int = 10,
            mean: Double = 30.0,
            std: Double = 5.0
        ): List<ReconfigurationConstraint> {
            val rrcl = RRCL()
            // Empty strings are dropped before parsing. tasksR2T2 emits "" as its last entry when
            // tasks is not 1.
            val r1 = rrclR2T2Helper(1, tasks, tool, move, deadline, execTime, mean, std)
                .filter { it.isNotEmpty() }.map { rrcl.parse(it) }
            val rrcl1 = RRCL()
            val r2 = rrclR2T2Helper(2, tasks, tool, move, deadline, execTime, mean, std)
                .filter { it.isNotEmpty() }.map { rrcl1.parse(it) }
            val rrcl2 = RRCL()
            // These hold for both robots and both tasks at once, so they are added once rather
            // than per index. The first forbids leaving Idle for both tasks in one step. The
            // others force zero residence in each robot, side and task Wait combination.
            val additional = listOf(
                "[Idle1 && Idle2 >> !Idle1 && !Idle2] false",
                "[!(RC1 && Right1 && RivR1 && Wait1) >> RC1 && Right1 && RivR1 && Wait1] reside <= 0",
                "[!(RC1 && Right1 && RivR2 && Wait2) >> RC1 && Right1 && RivR2 && Wait2] reside <= 0",
                "[!(RC1 && Left1 && RivL1 && Wait1) >> RC1 && Left1 && RivL1 && Wait1] reside <= 0",
                "[!(RC1 && Left1 && RivL2 && Wait2) >> RC1 && Left1 && RivL2 && Wait2] reside <= 0",
                "[!(RC2 && Right2 && RivR1 && Wait1) >> RC2 && Right2 && RivR1 && Wait1] reside <= 0",
                "[!(RC2 && Right2 && RivR2 && Wait2) >> RC2 && Right2 && RivR2 && Wait2] reside <= 0",
                "[!(RC2 && Left2 && RivL1 && Wait1) >> RC2 && Left2 && RivL1 && Wait1] reside <= 0",
                "[!(RC2 && Left2 && RivL2 && Wait2) >> RC2 && Left2 && RivL2 && Wait2] reside <= 0"
            ).map{ rrcl2.parse(it) }
            // The concatenation keeps the order that the indexes in tobias rely on.
            return r1 + r2 + additional
        }

        private fun rrclR2T2Helper(
            index: Int,
            tasks: Int,
            tool: Int = 100,
            move: Int = 50,
            deadline: Int = 180,
            execTime: Int = 10,
            mean: Double = 30.0,
            std: Double = 5.0
        ): List<String> {
            // Only 1 or 2 tasks are supported. The tasks == 1 entry and the offset arithmetic in
            // tobias assume this.
            require(tasks in 1..2)
            // Robot strings come first (16 of them), then task strings. Index 16 is the first task
            // constraint.
            return robotR2T2(index, tool, move) + tasksR2T2(index, deadline, execTime, mean, std, tasks)
        }

        /**
         * This returns exactly 16 strings, and the first 8 are the setup rules. The counts feed
         * the index ranges used for blocking sets.
         */
        private fun robotR2T2(index: Int, tool: Int = 100, move: Int = 50): List<String> {
            return listOf(
                "[ServiceStation$index" +
                        " && RC$index" +
                        " >> ServiceStation$index" +
                        " && PC$index] setup >= $tool", // changing the tool takes at least `tool`

                "[ServiceStation$index" +
                        " && PC$index" +
                        " >> ServiceStation$index" +
                        " && RC$index] setup >= $tool", // changing the tool takes at least `tool`

                "[ServiceStation$index >> Right$index] setup >= $move", // moving from S to R takes at least `move`

                "[ServiceStation$index >> Left$index] setup >= $move", // moving from S to L takes at least `move`

                "[Left$index" +
                        " >>" +
                        " Right$index] setup >= $move", // moving from L to R takes at least `move`

                "[Left$index" +
                        " >>" +
                        " ServiceStation$index]" +
                        " setup >= $move", // moving from L to S takes at least `move`

                "[Right$index" +
                        " >> Left$index] setup >= $move", // moving from R to L takes at least `move`

                "[Right$index" +
                        " >> ServiceStation$index]" +
                        " setup >= $move", // moving from R to S takes at least `move`

                "[!ServiceStation$index" +
                        " && !RC$index" +
                        " >> !ServiceStation$index" +
                        " && RC$index] false", // RC can not be picked up without ServiceStation[i]
                "[!ServiceStation$index" +
                        " && !RC$index" +
                        " >> ServiceStation$index &&" +
                        " RC$index] false", // RC can not be picked up without ServiceStation[i]
                "[!ServiceStation$index" +
                        " && RC$index" +
                        " >> !ServiceStation$index &&" +
                        " !RC$index] false", // RC can not be in RCexternal and S[i] at the same time

                "[ServiceStation$index" +
                        " && RC$index" +
                        " >> !ServiceStation$index &&" +
                        " !RC$index] false", // RC can not be in RCexternal and S[i] at the same time
                "[!ServiceStation$index" +
                        " && !PC$index" +
                        " >> ServiceStation$index &&" +
                        " PC$index] false", // PC can not be picked up without ServiceStation[i]
                "[!ServiceStation$index" +
                        " && !PC$index" +
                        " >> !ServiceStation$index &&" +
                        " PC$index] false", // PC can not be picked up without ServiceStation[i]
                "[ServiceStation$index" +
                        " && PC$index" +
                        " >> !ServiceStation$index &&" +
                        " !PC$index] false", // PC can not be in PCexternal and S[i] at the same time
                "[!ServiceStation$index" +
                        " && PC$index" +
                        " >> !ServiceStation$index" +
                        " && !PC$index] false" // PC can not be in PCexternal and S[i] at the same time
            )
        }

        /**
         * This returns exactly 22 entries. The last one is an empty string unless tasks is 1. The
         * robot-station checks name robots 1 and 2 directly and do not depend on index.
         */
        private fun tasksR2T2(
            index: Int,
            deadline: Int,
            execTime: Int,
            mean: Double,
            std: Double,
            tasks: Int
        ): List<String> {
            // Entries 4..7 are the deadline rules picked out as blocking sets, so they must keep
            // their position.
            return listOf(
                "" +
                        "[Idle$index" +
                        " >> " +
                        "Exec$index" +
                        " || Miss$index] false", // Stuff that is now idle can not be executed or missed

                "" +
                        "[Wait$index" +
                        " >> Idle$index] false", // Stuff that is waiting can not be idle again

                "" +
                        "[Miss$index" +
                        " >>" +
                        " Idle$index" +
                        " || Wait$index" +
                        " || Exec$index" +
                        "] false", // Stuff that is missed can not be something else again

                "" +
                        "[Exec$index" +
                        " >> Wait$index" +
                        " || Miss$index] false", // Stuff that is executed can not be waiting again

                "" +
                        "[RivR$index" +
                        " && Idle$index >>" +
                        " RivR$index &&" +
                        " (Wait$index" +
                        " || Exec$index)]" +
                        " reside <= $deadline", // A waiting riv must be executed in deadline
                "" +
                        "[RivR$index" +
                        " && (Wait$index" +
                        " || Exec$index)" +
                        " >> RivR$index" +
                        " && Miss$index] setup >= $deadline", // Only when deadline is reached, a task missed
                "" +
                        "[RivL$index" +
                        " && Idle$index" +
                        " >> RivL$index" +
                        " && (Wait$index" +
                        " || Exec$index)]" +
                        " reside <= $deadline", // A waiting riv must be executed in deadline
                "" +
                        "[RivL$index" +
                        " && (Wait$index" +
                        " || Exec$index)" +
                        " >> RivL$index" +
                        " && Miss$index] setup >= $deadline", // Only when deadline is reached, a task missed
                "" +
                        "[Wait$index" +
                        " >> Exec$index" +
                        "] reside <= $execTime", // waiting lasts at most execTime before exec
                "" +
                        "[Miss$index" +
                        " >> Idle$index] false", // Stuff that is missed can not be idle again
                "" +
                        "[Wait$index" +
                        " && RivR$index" +
                        " && !(Right1 && RC1) && !(Right2 && RC2)" +
                        " >> Exec$index] false", // It can only be executed if a robot is on this work station
                "" +
                        "[Wait$index" +
                        " && RivL$index" +
                        " && !(Left1 && RC1) && !(Left2 && RC2)" +
                        " >> Exec$index] false", // It can only be executed if a robot is on this work station
                "" +
                        "[Wait$index" +
                        " && RivR$index" +
                        " && !(Right2 && RC2) && !(Right1 && RC1)" +
                        " >> Exec$index] false", // It can only be executed if a robot is on this work station
                "" +
                        "[Wait$index" +
                        " && RivL$index" +
                        " && !(Left2" +
                        " && RC2) && !(Left1 && RC1)" +
                        " >> Exec$index] false", // It can only be executed if a robot is on this work station

                "" +
                        "[Exec$index" +
                        " && RivR$index" +
                        " && Right1 && RC1 >>" +
                        " !(Right1 && RC1)] false", // When exec happens, no other station can exec at the same time
                "" +
                        "[Exec$index" +
                        " && RivR$index" +
                        " && Right2 && RC2 >>" +
                        " !(Right2 && RC2)] false", // When exec happens, no other station can exec at the same time
                "" +
                        "[Exec$index" +
                        " && RivL$index" +
                        " && Left1" +
                        " && RC1 >> !" +
                        "(Left1" +
                        " && RC1)" +
                        "] false", // When exec happens, no other station can exec at the same time
                "" +
                        "[Exec$index" +
                        " && RivL$index" +
                        " && Left2 && RC2" +
                        " >> !(Left2 && RC2)" +
                        "] false", // When exec happens, no other station can exec at the same time

                "" +
                        "[Idle$index" +
                        " >> !Idle$index" +
                        "] normal($mean,$std)", // leaving Idle follows a normal distribution
                "[RivR$index" +
                        " >> RivL$index" +
                        "] false", // No riv can be in two stations at the same time
                "[RivL$index" +
                        " >> RivR$index" +
                        "] false", // No riv can be in two stations at the same time

                if (tasks == 1) "[!RivL$index >> RivL$index] false" else ""
            )
        }

    }
}
