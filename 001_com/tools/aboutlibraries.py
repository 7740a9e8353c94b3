#!/usr/bin/env python3
"""Writes the open-source licence list the About screen shows (aboutlibraries' JSON form) from
001_com's runtime Maven dependencies and their POMs in the local repository.

Run from the repository root after the dependencies are resolved:
    mvn -B -q dependency:list -pl 001_com -DincludeScope=runtime -DoutputFile=/tmp/deps.txt
    python3 001_com/tools/aboutlibraries.py /tmp/deps.txt
"""
import json, os, re, sys
import xml.etree.ElementTree as ET

REPO = os.path.expanduser("~/.m2/repository")
OUT = "001_com/src/main/resources/composeResources/fendato.shared.generated.resources/files/aboutlibraries.json"
# Licence names as POMs spell them, mapped to SPDX ids.
SPDX = [(r"apache", "Apache-2.0"), (r"\bmit\b", "MIT"), (r"bsd.*3|3.*bsd|new bsd|revised bsd", "BSD-3-Clause"),
        (r"bsd.*2|2.*bsd|simplified bsd", "BSD-2-Clause"), (r"eclipse public license.*2|epl.*2", "EPL-2.0"),
        (r"eclipse public license|epl", "EPL-1.0"), (r"lgpl.*2\.1|lesser.*2\.1", "LGPL-2.1-only"),
        (r"gpl.*classpath|classpath exception", "GPL-2.0-with-classpath-exception"), (r"isc", "ISC"),
        (r"mozilla|mpl", "MPL-2.0"), (r"cddl", "CDDL-1.1"), (r"public domain|cc0", "CC0-1.0")]


def pom(group, artifact, version):
    path = os.path.join(REPO, *group.split("."), artifact, version, f"{artifact}-{version}.pom")
    if not os.path.exists(path):
        return None
    root = ET.parse(path).getroot()
    for el in root.iter():
        el.tag = el.tag.split("}")[-1]
    return root


def text(root, path):
    el = root.find(path) if root is not None else None
    return el.text.strip() if el is not None and el.text else None


def info(group, artifact, version):
    """Fields from the POM, filling missing ones from its parents."""
    fields, root = {}, pom(group, artifact, version)
    while root is not None:
        for key, path in [("name", "name"), ("description", "description"), ("website", "url"), ("scm", "scm/url")]:
            fields.setdefault(key, text(root, path))
        if "licenses" not in fields and root.find("licenses/license") is not None:
            fields["licenses"] = [(text(l, "name") or "", text(l, "url")) for l in root.findall("licenses/license")]
        if "developers" not in fields and root.find("developers/developer") is not None:
            fields["developers"] = [{"name": text(d, "name") or text(d, "id"), "organisationUrl": text(d, "organizationUrl")}
                                    for d in root.findall("developers/developer")]
        parent = root.find("parent")
        root = pom(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version")) if parent is not None else None
    return fields


def spdx(name, url):
    for pattern, sid in SPDX:
        if re.search(pattern, f"{name} {url or ''}", re.I):
            return sid
    return re.sub(r"[^A-Za-z0-9.-]+", "-", name).strip("-") or "Unknown"


libraries, licenses = [], {}
for line in open(sys.argv[1]):
    m = re.match(r"\s+([^:\s]+):([^:]+):[^:]+:(?:[^:]+:)?([^:]+):(compile|runtime)", line)
    if not m:
        continue
    group, artifact, version = m.group(1), m.group(2), m.group(3)
    fields = info(group, artifact, version)
    ids = []
    for name, url in fields.get("licenses", []):
        sid = spdx(name, url)
        ids.append(sid)
        licenses.setdefault(sid, {"name": name, "url": url, "hash": sid, "spdxId": sid})
    libraries.append({
        "uniqueId": f"{group}:{artifact}",
        "artifactVersion": version,
        "name": fields.get("name") or artifact,
        "description": fields.get("description") or "",
        "website": fields.get("website") or fields.get("scm"),
        "developers": [d for d in fields.get("developers", []) if d["name"]],
        "scm": {"url": fields["scm"]} if fields.get("scm") else None,
        "licenses": sorted(set(ids)),
    })


def without_nulls(value):
    """The reader takes a missing field for absent but fails on a null one."""
    if isinstance(value, dict):
        return {k: without_nulls(v) for k, v in value.items() if v is not None}
    if isinstance(value, list):
        return [without_nulls(v) for v in value]
    return value


libraries.sort(key=lambda lib: lib["name"].lower())
os.makedirs(os.path.dirname(OUT), exist_ok=True)
with open(OUT, "w") as out:
    json.dump(without_nulls({"metadata": {"generated": "maven"}, "libraries": libraries, "licenses": licenses}), out, indent=1, ensure_ascii=False)
print(len(libraries), "libraries,", len(licenses), "licences")
