package ir.tapsell.plus;

import garberex.music.Track;

public final class ScriptInterpreter {

    public String[] statements = null;
    public int position = 0;
    public SettingsStore variables = null;
    public SettingsStore localVariables = null;
    public SettingsStore labels = null;
    public SettingsStore subroutines = null;
    public String output = "";
    public double returnValue = 0;
    public boolean exitFlag = false;
    public int numberMode = 0;
    public ConnectionTracker listener = null;
    public OutputSink outputSink = null;
    public FunctionHandler functionHandler = null;
    public Track track = null;

    public final InterpreterContext context = new InterpreterContext(this);

    // ======================== Expression Evaluation ========================

    public final double evaluate(String expression, double defaultValue) {
        ExpressionEvaluator evaluator = new ExpressionEvaluator();
        double result = evaluator.evaluate(expression, defaultValue, context);
        numberMode = evaluator.errorIndex;
        return result;
    }

    // ==================== Script Loading / Parsing ====================

    public final void load(String source, FunctionHandler handler, ConnectionTracker tracker, OutputSink sink) {
        ScriptFormatter formatter = new ScriptFormatter();
        formatter.position = 0;
        formatter.text = source;

        // Remove comments
        formatter.text = AbstractSerializer.removeBetween(formatter.text, "/*", "*/");
        formatter.text = AbstractSerializer.removeBetween(formatter.text, "//", "\r");
        formatter.text = AbstractSerializer.removeBetween(formatter.text, "//", "\n");

        // Lowercase everything except quoted strings
        String normalized = "";
        for (int i = 0; i < formatter.text.length(); i++) {
            if (formatter.text.charAt(i) == '\"') {
                String quoted = normalized + formatter.text.charAt(i);
                while (formatter.text.charAt(++i) != '\"' && i < formatter.text.length() - 1) {
                    quoted = quoted + formatter.text.charAt(i);
                }
                normalized = quoted + formatter.text.charAt(i);
                if (++i >= formatter.text.length()) {
                    break;
                }
            }
            normalized = normalized + Character.toLowerCase(formatter.text.charAt(i));
        }
        formatter.text = normalized;
        formatter.text += " ";
        formatter.position = 0;

        while (formatter.hasMore(true)) {
            formatter.parseStatement();
        }

        // Reformat case/default
        formatter.text = AbstractSerializer.replaceAll(formatter.text, new String[] { "?case?", "?default?" },
                new String[] { " case ", " default " });

        int j = 0;
        while (j < formatter.text.length() - 1) {
            if (formatter.text.startsWith(" case ", j)) {
                // move onto the space after the keyword
                j += 5;
                formatter.text = AbstractSerializer.replaceCharAt(formatter.text, j, '(');
                while (j < formatter.text.length() - 1 && formatter.text.charAt(j) != ':') {
                    j++;
                }
                if (formatter.text.charAt(j) == ':') {
                    formatter.text = AbstractSerializer.replaceCharAt(formatter.text, j, ')');
                    int insertPos = j + 1;
                    formatter.text = formatter.text.substring(0, insertPos)
                            + ';' + formatter.text.substring(insertPos);
                }
            }
            if (formatter.text.startsWith(" default ", j)) {
                // move onto the space after the keyword
                j += 8;
                while (j < formatter.text.length() - 1 && formatter.text.charAt(j) != ':') {
                    j++;
                }
                if (formatter.text.charAt(j) == ':') {
                    formatter.text = AbstractSerializer.replaceCharAt(formatter.text, j, ';');
                }
            }
            j++;
        }

        // Strip control characters and split statements on ';' and braces
        String controlChars = "";
        for (int c = 1; c <= 32; c++) {
            controlChars = controlChars + (char) c;
        }
        formatter.text = AbstractSerializer.removeChars(formatter.text, controlChars);
        formatter.text = AbstractSerializer.replaceAll(formatter.text,
                new String[] { "..", ";", "{", "}" },
                new String[] { "`", "\r", "\r{\r", "\r}\r" });

        // Remove blank lines
        String joined = formatter.text;
        String cleaned = joined;
        for (int k = 1; k < joined.length(); k++) {
            if (joined.charAt(k) == '\r' && joined.charAt(k - 1) == '\r') {
                cleaned = AbstractSerializer.replaceCharAt(cleaned, k, (char) 1);
            }
        }
        String clean = "";
        for (int i = 0; i < cleaned.length(); i++) {
            if ("\u0001".indexOf(cleaned.charAt(i)) == -1) {
                clean = clean + cleaned.charAt(i);
            } else {
                clean = clean + "";
            }
        }
        formatter.text = clean;

        // Initialize
        variables = new SettingsStore();
        localVariables = new SettingsStore();
        labels = new SettingsStore();
        subroutines = new SettingsStore();
        statements = formatter.text.split("\r");
        functionHandler = handler;
        listener = tracker;
        outputSink = sink;
    }

    // ==================== Subroutine Execution ====================

    public final boolean invokeSubroutine(String name, SettingsStore args, double[] result, Track trackContext) {
        result[0] = 0;
        if (subroutines != null && subroutines.contains(name)) {
            try {
                String handlers = subroutines.get(name);
                for (int i = 1; i <= AbstractSerializer.countTokens(handlers, "$") / 2; i++) {
                    String funcDef = AbstractSerializer.token(true, i * 2 - 1, handlers, "$");
                    String entryText = AbstractSerializer.token(true, i * 2, handlers, "$");
                    int entryPoint = 0;
                    try {
                        entryPoint = Integer.parseInt(entryText);
                    } catch (Exception e) {
                    }

                    boolean matched = true;
                    for (int j = 1; matched && j <= AbstractSerializer.itemCount(funcDef); j++) {
                        String paramRange = AbstractSerializer.nestedToken(j, funcDef, ",");
                        String minExpr = AbstractSerializer.token(true, 2, paramRange, ":");
                        double min = evaluate(AbstractSerializer.token(true, 1, minExpr, "`"), -9.223372036854776E18d);
                        double max = evaluate(AbstractSerializer.token(true, 2, minExpr, "`"), 9.223372036854776E18d);
                        boolean isRange = minExpr.indexOf('`') != -1;
                        String paramName = AbstractSerializer.token(true, 1, paramRange, ":");

                        if (args != null && args.contains(paramName) && !minExpr.isEmpty()) {
                            String argText = args.get(paramName);
                            double argVal = 0;
                            try {
                                argVal = Double.parseDouble(argText);
                            } catch (Exception e) {
                            }
                            if (!(isRange ? (argVal >= min && argVal <= max) : (argVal == min))) {
                                matched = false;
                            }
                        }
                    }

                    if (matched && entryPoint > 0) {
                        track = trackContext;
                        exitFlag = false;
                        int savedPos = position;
                        position = entryPoint;
                        SettingsStore savedLocals = localVariables;
                        if (args != null) {
                            localVariables = args;
                        }
                        returnValue = 0;
                        executeBlock(false);
                        result[0] = returnValue;
                        position = savedPos;
                        localVariables = savedLocals;
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    // ==================== Script Execution ====================

    public final void run() {
        if (statements.length > 0) {
            try {
                if (listener != null) {
                    listener.invalidate(this);
                }
                output = "";
                variables.clear();
                localVariables.clear();
                labels.clear();
                subroutines.clear();
                track = null;
                exitFlag = false;
                position = 0;

                while (position < statements.length) {
                    String stmtName = AbstractSerializer.token(true, 1, statements[position], "(");
                    String stmtArgs = AbstractSerializer.nestedToken(2, statements[position], "()");
                    position++;

                    switch (AbstractSerializer.wordIndex(stmtName, "Main On Import")) {
                    case 0: // function definition
                        labels.put(stmtName, stmtArgs);
                        int labelIndex = labels.keys.indexOf(stmtName.toLowerCase());
                        if (labelIndex >= 0) {
                            labels.positions.set(labelIndex, position);
                        }
                        executeBlock(true);
                        break;
                    case 1: // Main
                        returnValue = 0;
                        executeBlock(false);
                        break;
                    case 2: // On
                        String funcName = AbstractSerializer.token(true, 1, stmtArgs, ":,");
                        if (subroutines.get(funcName).isEmpty()) {
                            subroutines.put(funcName, stmtArgs + "$" + position);
                        } else {
                            subroutines.put(funcName,
                                    subroutines.get(funcName) + "$" + stmtArgs + "$" + position);
                        }
                        executeBlock(true);
                        break;
                    case 3: // Import
                        statements[position] = "";
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public final boolean executeBlock(boolean skipFlag) {
        try {
            double[] result = new double[1];
            boolean shouldSkip = skipFlag;
            boolean blockComplete = true;
            int braceDepth = 0;

            while (true) {
                if (position >= statements.length - 1) {
                    return blockComplete;
                }
                if (statements[position].equals("{")) {
                    braceDepth++;
                }

                if (!shouldSkip && !exitFlag
                        && !statements[position].equals("{") && !statements[position].equals("}")) {

                    String stmtName = AbstractSerializer.token(true, 1, statements[position], "(");
                    String arg = AbstractSerializer.nestedToken(2, statements[position], "()");

                    switch (AbstractSerializer.wordIndex(stmtName,
                            "if else for while switch case default skip break return timer")) {
                    case 0:
                        if (position < statements.length) {
                            executeStatement(statements[position], result);
                        }
                        break;

                    case 1: // if
                        position++;
                        boolean condResult = evaluate(arg, 0) != 0;
                        executeBlock(!condResult);

                        if (!condResult) {
                            if (position < statements.length - 2 && statements[position + 1].equals("else")) {
                                position += 2;
                                executeBlock(false);
                            }
                        }
                        break;

                    case 2: // else
                        position++;
                        executeBlock(true);
                        break;

                    case 3: // for
                        position++;
                        double forLimit = evaluate(AbstractSerializer.token(true, 2, arg, ":`@"), -9.223372036854776E18d);
                        double forValue = evaluate(AbstractSerializer.token(true, 3, arg, ":`@"), 9.223372036854776E18d);
                        double forStep = evaluate(AbstractSerializer.token(true, 4, arg, ":`@"), 1);
                        String forVar = AbstractSerializer.token(true, 1, arg, ":");
                        if (forLimit > forValue) {
                            forStep = -Math.abs(forStep);
                            double tmp = forLimit;
                            forLimit = forValue;
                            forValue = tmp;
                        } else {
                            double tmp = forLimit;
                            forLimit = forValue;
                            forValue = tmp;
                        }
                        exitFlag = false;
                        int forStart = position;
                        int count = 0;
                        while (forStep < 0 ? forValue >= forLimit : forValue <= forLimit) {
                            variables.put(forVar, Double.toString(forValue));
                            position = forStart;
                            if (!executeBlock(false)) {
                                break;
                            }
                            forValue += forStep;
                            if (++count > 256) {
                                break;
                            }
                            if (exitFlag) {
                                exitFlag = false;
                                break;
                            }
                        }
                        break;

                    case 4: // while
                        position++;
                        exitFlag = false;
                        int whileStart = position;
                        count = 0;
                        while (evaluate(arg, 0) != 0) {
                            if (exitFlag) {
                                exitFlag = false;
                                break;
                            }
                            position = whileStart;
                            if (!executeBlock(false) || ++count > 256) {
                                break;
                            }
                        }
                        break;

                    case 5: // switch
                        position++;
                        exitFlag = false;
                        double switchVal = evaluate(arg, 0);
                        boolean caseDone = false;
                        boolean matched = false;
                        while (position < statements.length - 1) {
                            if (exitFlag) {
                                exitFlag = false;
                                caseDone = true;
                                matched = false;
                            }
                            position++;
                            if (!caseDone && statements[position].equals("default")) {
                                position++;
                                matched = true;
                            }
                            if (!caseDone && AbstractSerializer.token(true, 1, statements[position], "()")
                                    .equals("case")) {
                                String caseRanges = AbstractSerializer.token(true, 2, statements[position], "()");
                                for (int c = 1; c <= AbstractSerializer.itemCount(caseRanges); c++) {
                                    String range = AbstractSerializer.nestedToken(c, caseRanges, ",");
                                    double min = evaluate(AbstractSerializer.token(true, 1, range, "`"), -9.223372036854776E18d);
                                    if (range.indexOf('`') != -1) {
                                        double max = evaluate(AbstractSerializer.token(true, 2, range, "`"), 9.223372036854776E18d);
                                        if (switchVal >= min && switchVal <= max) {
                                            matched = true;
                                        }
                                    } else if (switchVal == min) {
                                        matched = true;
                                    }
                                    if (matched) {
                                        break;
                                    }
                                }
                                position++;
                            }
                            if (statements[position].equals("}")) {
                                break;
                            }
                            if (!executeBlock(!matched)) {
                                caseDone = true;
                                matched = false;
                            }
                        }
                        break;

                    case 8: // skip
                        shouldSkip = true;
                        blockComplete = false;
                        break;

                    case 9: // break
                        exitFlag = true;
                        shouldSkip = true;
                        blockComplete = false;
                        break;

                    case 10: // return
                        returnValue = evaluate(arg, 0);
                        position = 1073741823;
                        return false;

                    case 11: // timer
                        position++;
                        exitFlag = false;
                        if (listener != null) {
                            listener.recordRequest(this, (int) evaluate(arg, 0));
                        }
                        executeBlock(true);
                        break;

                    default:
                        break;
                    }
                }

                if (braceDepth > 0) {
                    position++;
                }
                if (position < statements.length && statements[position].equals("}")) {
                    braceDepth--;
                }

                if (braceDepth <= 0) {
                    return blockComplete;
                }
            }

        } catch (Exception e) {
            return false;
        }
    }

    public final boolean executeStatement(String statement, double[] result) {
        result[0] = 0;
        SettingsStore localVars = new SettingsStore();
        localVars.keys.addAll(localVariables.keys);
        localVars.values.addAll(localVariables.values);
        localVars.positions.addAll(localVariables.positions);
        ExpressionEvaluator evaluator;

        String stmtName = AbstractSerializer.token(true, 1, statement, "(");
        String arguments = AbstractSerializer.nestedToken(2, statement, "()");

        boolean handled = false;
        double accumulated = 0;

        for (int i = 1; i <= AbstractSerializer.itemCount(arguments); i++) {
            String param = AbstractSerializer.nestedToken(i, arguments, ",");
            String value = AbstractSerializer.nestedToken(2, param, ":");
            String name = AbstractSerializer.token(true, 1, param, ":");

            if (value.isEmpty()) {
                localVars.put(name, localVars.get(name));
            } else {
                evaluator = new ExpressionEvaluator();
                localVars.put(name, evaluator.substituteQuoted(value, context));
            }

            switch (AbstractSerializer.wordIndex(stmtName, "Print Min Max MinMax")) {
            case 1: // Print
                if (param.indexOf(34) != -1) {
                    evaluator = new ExpressionEvaluator();
                    output = output + evaluator.substituteQuoted(param, context) + "  ";
                } else {
                    double val = evaluate(param, 0);
                    output = (numberMode == 0)
                            ? (output + AbstractSerializer.formatNumber(val) + "  ")
                            : (output + param + "  ");
                }
                break;

            case 2: // Min
                double minVal = evaluate(param, 0);
                if (i == 1 || minVal < accumulated) {
                    accumulated = minVal;
                }
                result[0] = accumulated;
                handled = true;
                break;

            case 3: // Max
                double maxVal = evaluate(param, 0);
                if (i == 1 || maxVal > accumulated) {
                    accumulated = maxVal;
                }
                result[0] = accumulated;
                handled = true;
                break;

            case 4: // MinMax
                double mmVal = evaluate(param, 0);
                if (i == 1 || (i != 2 ? i == 3 && accumulated > mmVal : accumulated < mmVal)) {
                    accumulated = mmVal;
                }
                result[0] = accumulated;
                handled = true;
                break;
            }
        }

        switch (AbstractSerializer.wordIndex(stmtName,
                "Delay Print Message Time Random Min Max MinMax StopTimers")) {
        case 0: // assignment, variable read or call
            String varName;
            if (stmtName.indexOf('[') != -1) {
                varName = expandArrayIndexes(stmtName);
            } else {
                varName = stmtName;
            }

            if (varName.indexOf('=') != -1) {
                int equalsLeft = 2;
                int exprStart = 0;
                for (int i = 0; i < statement.length(); i++) {
                    if ("=".indexOf(statement.charAt(i)) != -1) {
                        if (--equalsLeft == 1) {
                            exprStart = i + 1;
                        }
                        if (equalsLeft == 0) {
                            break;
                        }
                    }
                    if (")}]".indexOf(statement.charAt(i)) != -1
                            && "=".indexOf(statement.charAt(i)) != -1
                            && --equalsLeft == 0) {
                        break;
                    }
                }
                String exprPart = (equalsLeft <= 1) ? statement.substring(exprStart) : "";
                varName = AbstractSerializer.token(true, 1, statement, "=");

                double exprResult = evaluate(exprPart, 0);

                if (varName.indexOf('[') != -1) {
                    varName = expandArrayIndexes(varName);
                }

                if (numberMode > 0 && exprPart.indexOf(',') != -1) {
                    for (int j = 1; j <= AbstractSerializer.itemCount(exprPart); j++) {
                        exprResult = evaluate(AbstractSerializer.nestedToken(j, exprPart, ","), 0);
                        if (numberMode == 0) {
                            variables.put(varName + '[' + (j - 1) + ']', Double.toString(exprResult));
                        } else {
                            variables.put(varName + '[' + (j - 1) + ']', AbstractSerializer.nestedToken(j, exprPart, ","));
                        }
                    }
                } else if (localVariables.keys.contains(varName.toLowerCase())) {
                    if (numberMode == 0) {
                        localVariables.put(varName, Double.toString(exprResult));
                    } else {
                        localVariables.put(varName, exprPart);
                    }
                } else {
                    if (functionHandler != null) {
                        double[] resultArr = { exprResult };
                        if (functionHandler.func(varName, localVars, resultArr, true, track)) {
                            return handled;
                        }
                    }
                    if (numberMode == 0) {
                        variables.put(varName, Double.toString(exprResult));
                    } else {
                        variables.put(varName, exprPart);
                    }
                }

            } else if (localVariables.keys.contains(varName.toLowerCase())) {
                String text = localVariables.get(varName);
                double val = 0;
                try {
                    val = Double.parseDouble(text);
                } catch (Exception e) {
                }
                result[0] = val;
                handled = true;

            } else if (variables.keys.contains(varName.toLowerCase())) {
                String text = variables.get(varName);
                double val = 0;
                try {
                    val = Double.parseDouble(text);
                } catch (Exception e) {
                }
                result[0] = val;
                handled = true;

            } else if (labels.keys.contains(varName.toLowerCase())) {
                String labelDef = labels.get(varName);
                for (int j = 1; j <= AbstractSerializer.itemCount(labelDef); j++) {
                    String funcParam = AbstractSerializer.nestedToken(j, labelDef, ",");
                    String funcValue = AbstractSerializer.token(true, 2, funcParam, ":");
                    String funcName = AbstractSerializer.token(true, 1, funcParam, ":");
                    double funcVal = evaluate(funcValue, 0);
                    if (!localVars.contains(funcName)) {
                        localVars.put(funcName, Double.toString(funcVal));
                    }
                }
                int callerPos = position;
                int labelIndex = labels.keys.indexOf(varName.toLowerCase());
                position = labelIndex >= 0 ? (Integer) labels.positions.get(labelIndex) : 0;
                SettingsStore savedLocals = localVariables;
                localVariables = localVars;
                returnValue = 0;
                executeBlock(false);
                result[0] = returnValue;
                position = callerPos;
                localVariables = savedLocals;
                handled = true;

            } else {
                if (functionHandler == null || !functionHandler.func(varName, localVars, result, false, track)) {
                    return handled;
                }
                handled = true;
            }
            break;

        case 1: // Delay
            double delayMs = evaluate(arguments, 0);
            if (delayMs > 1000.0d) {
                delayMs = 1000.0d;
            }
            double startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < delayMs) {
            }
            break;

        case 2: // Print (ends the line)
            output = output + "\n";
            break;

        case 3: // Message
            if (outputSink != null) {
                if (arguments.indexOf(34) != -1) {
                    ExpressionEvaluator ev = new ExpressionEvaluator();
                    outputSink.showMessage(0, "", ev.substituteQuoted(arguments, context));
                } else {
                    double printVal = evaluate(arguments, 0);
                    if (numberMode == 0) {
                        outputSink.showMessage(0, "", AbstractSerializer.formatNumber(printVal));
                    } else {
                        outputSink.showMessage(0, "", arguments);
                    }
                }
            }
            break;

        case 4: // Time
            result[0] = System.currentTimeMillis();
            handled = true;
            break;

        case 5: // Random
            double maxRandom = evaluate(arguments, 0);
            handled = true;
            if (maxRandom == 0) {
                result[0] = Math.random();
            } else {
                result[0] = Math.round(Math.random() * maxRandom);
            }
            break;

        case 9: // StopTimers
            if (listener != null) {
                listener.invalidate(this);
            }
            break;
        }

        return handled;
    }

    public final String expandArrayIndexes(String name) {
        String result = "";
        int pos = 0;
        while (pos < name.length() && name.indexOf('[', pos) != -1) {
            while (!(pos >= name.length() - 1) && name.charAt(pos) != '[') {
                result = result + name.charAt(pos);
                pos++;
            }
            pos++;
            String expr = "";
            int depth = 1;
            while (pos <= name.length() && depth > 0) {
                if (name.charAt(pos) == '[') {
                    depth++;
                }
                if (name.charAt(pos) == ']') {
                    depth--;
                }
                if (depth > 0) {
                    expr = expr + name.charAt(pos);
                }
                pos++;
            }
            double idx = evaluate(expr, 0);
            String idxStr = (numberMode == 0) ? AbstractSerializer.formatNumber(idx) : expandArrayIndexes(expr);
            result = result + '[' + idxStr + ']';
        }
        return result + name.substring(pos);
    }
}
