#!/usr/bin/env python3
"""Writes the resource items of the string and plural accessors from the strings files: for each
accessor, the English entry of values/strings.commonMain.cvr and one item a translation
(values-<language>[-r<REGION>]/strings.commonMain.cvr), each with the byte offset and size of the
entry's line in its file, as the Compose resources compiler lays them out. Run it after a strings
file changes, so the offsets and sizes stay right.

Run from the repository root:
    python3 001_com/tools/string_accessors.py
"""
import glob, os, re

RES = "001_com/src/main/resources/composeResources/fendato.shared.generated.resources/"
ACCESSORS = "001_com/src/main/java/fendato/shared/generated/resources/"
CVR = "strings.commonMain.cvr"
COMMENT = ("/**\n * Each path below is this prefix plus values/strings.commonMain.cvr, or values-<language>/ for a"
           " translation; the two numbers after it are the byte offset and size of the entry's line in that file.\n */\n")
ITEMS_NOTE = "// One item a translation, with its language (and region) and file; each accessor copies it with its own offset and size.\n"
ACCESSOR = re.compile(r'^(internal val Res\.(string|plurals)\.(\w+): \w+ by lazy \{ \w+\("[^"]+", "[^"]+", setOf\().*(\)\) \})$', re.M)


def entries(path):
    """(kind, key) -> (offset, size) of each line of a strings file."""
    found, offset = {}, 0
    for line in open(path, "rb").read().split(b"\n"):
        parts = line.decode("utf-8").split("|")
        if len(parts) == 3:
            found[(parts[0], parts[1])] = (offset, len(line))
        offset += len(line) + 1
    return found


def translation(folder):
    """Constant name, qualifiers and entries of a translation folder such as values-pt-rPT."""
    language, _, region = folder[len("values-"):].partition("-r")
    qualifiers = f'LanguageQualifier("{language}")' + (f', RegionQualifier("{region}")' if region else "")
    name = language.upper() + (f"_{region}" if region else "")
    return name, folder, qualifiers, entries(f"{RES}{folder}/{CVR}")


english = entries(f"{RES}values/{CVR}")
translations = [translation(os.path.basename(os.path.dirname(p))) for p in sorted(glob.glob(f"{RES}values-*/{CVR}"))]
constants = (ITEMS_NOTE if translations else "") + "".join(
    f'private val {name} = ResourceItem(setOf({qualifiers}), "${{MD}}{folder}/{CVR}", 0, 0)\n'
    for name, folder, qualifiers, _ in translations)


def items(match):
    entry = ("string" if match.group(2) == "string" else "plurals", match.group(3))
    offset, size = english[entry]
    return match.group(1) + ", ".join(
        [f'ResourceItem(setOf(), "${{MD}}values/{CVR}", {offset}, {size})'] +
        [f"{name}.copy(offset = {found[entry][0]}, size = {found[entry][1]})"
         for name, _, _, found in translations if entry in found]) + match.group(4)


for path in sorted(glob.glob(f"{ACCESSORS}String*_commonMain.kt") + glob.glob(f"{ACCESSORS}Plurals*_commonMain.kt")):
    text = open(path, encoding="utf-8").read()
    text = re.sub(r"(?m)^// One item a translation.*\n|^private val [A-Z_]+ = ResourceItem\(.*\n", "", text)
    text = re.sub(r"/\*\*\n \* Each path below.*?\*/\n", lambda m: COMMENT, text, flags=re.S)
    text = re.sub(r'(private const val MD: String = "[^"]*"\n)\n*', lambda m: m.group(1) + "\n" + (constants + "\n" if constants else ""), text, count=1)
    for qualifier in ("RegionQualifier", "LanguageQualifier"):
        line = f"import org.jetbrains.compose.resources.{qualifier}\n"
        if qualifier + "(" in text and line not in text:
            text = text.replace("import org.jetbrains.compose.resources.ResourceItem\n", "import org.jetbrains.compose.resources.ResourceItem\n" + line, 1)
    open(path, "w", encoding="utf-8").write(ACCESSOR.sub(items, text))
