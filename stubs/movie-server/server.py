#!/usr/bin/env python3
"""Stand-in for the TMDB-shaped title service (the key-less movie proxy) that movie and watchlist
blocks ask. Test and offline use only: it answers the paths TmdbMovieTitleSource calls
(search/multi, trending/all/week, movie|tv/{id}[/reviews], tv/{id}/season/{n}, person/{id})
from the invented titles in catalogue.json, and serves the images those replies name as small
generated solid-colour PNGs under /t/p/{size}/{file}.

Run: python3 server.py [port]   (default 8765, loopback only), then set
movie_service_address=http://127.0.0.1:8765 in the app's settings.properties.
"""
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

CATALOGUE = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json")))
TITLES = CATALOGUE["titles"]
PEOPLE = {p["id"]: p for p in CATALOGUE["people"]}
# Keys of a title that come only when asked for through append_to_response.
APPENDED = {"credits", "release_dates", "content_ratings", "translations", "videos", "external_ids",
            "keywords", "watch/providers", "recommendations", "similar", "reviews"}


def list_item(title):
    keys = ("id", "media_type", "title", "name", "release_date", "first_air_date", "vote_average",
            "vote_count", "poster_path", "genre_ids")
    return {k: title[k] for k in keys if k in title}


def shown_name(title):
    return title.get("title") or title.get("name") or ""


def find_title(kind, title_id):
    return next((t for t in TITLES if t["media_type"] == kind and t["id"] == title_id), None)


def related(title, same_genre):
    """Other titles of the same kind sharing (recommendations) or not sharing (similar) a genre."""
    others = [t for t in TITLES if t["media_type"] == title["media_type"] and t["id"] != title["id"]]
    shares = lambda t: bool(set(t["genre_ids"]) & set(title["genre_ids"]))
    return {"results": [list_item(t) for t in others if shares(t) == same_genre]}


def title_reply(title, append):
    reply = {k: v for k, v in title.items() if k not in APPENDED and k != "genre_ids" and k != "media_type"}
    for part in append:
        if part == "recommendations":
            reply[part] = related(title, True)
        elif part == "similar":
            reply[part] = related(title, False)
        elif part == "translations":
            reply[part] = {"translations": []}
        elif part in title:
            reply[part] = title[part]
    return reply


def person_reply(person, append):
    reply = {k: v for k, v in person.items() if k != "external_ids"}
    if "external_ids" in append:
        reply["external_ids"] = person["external_ids"]
    if "combined_credits" in append:
        cast, crew = [], []
        for t in TITLES:
            for c in t["credits"]["cast"]:
                if c["id"] == person["id"]:
                    cast.append(dict(list_item(t), character=c["character"]))
            for c in t["credits"]["crew"]:
                if c["id"] == person["id"]:
                    crew.append(dict(list_item(t), job=c["job"]))
        for t in TITLES:
            if any(c["id"] == person["id"] for c in t.get("created_by", [])):
                crew.append(dict(list_item(t), job="Creator"))
        reply["combined_credits"] = {"cast": cast, "crew": crew}
    if "translations" in append:
        reply["translations"] = {"translations": []}
    return reply


def solid_png(name, size=8):
    """A size x size PNG in one colour picked from the file name."""
    r, g, b = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    rows = b"".join(b"\x00" + bytes((r, g, b)) * size for _ in range(size))
    chunk = lambda kind, data: (struct.pack(">I", len(data)) + kind + data
                                + struct.pack(">I", zlib.crc32(kind + data)))
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(rows))
            + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = [p for p in url.path.split("/") if p]
        append = [p for p in query.get("append_to_response", "").split(",") if p]
        if parts[:2] == ["t", "p"] and len(parts) == 4:
            return self.send(200, solid_png(parts[3]), "image/png")
        if parts == ["search", "multi"]:
            words = query.get("query", "").lower().split()
            found = [t for t in TITLES if words and all(w in shown_name(t).lower() for w in words)]
            return self.json(200, {"page": 1, "results": [list_item(t) for t in found],
                                   "total_results": len(found)})
        if parts == ["trending", "all", "week"]:
            ranked = sorted(TITLES, key=lambda t: t["vote_count"], reverse=True)
            return self.json(200, {"page": 1, "results": [list_item(t) for t in ranked]})
        if len(parts) >= 2 and parts[0] in ("movie", "tv") and parts[1].isdigit():
            title = find_title(parts[0], int(parts[1]))
            if title is None:
                return self.json(404, {"status_message": "The resource you requested could not be found."})
            if len(parts) == 2:
                return self.json(200, title_reply(title, append))
            if parts[2:] == ["reviews"]:
                return self.json(200, title["reviews"])
            if parts[0] == "tv" and len(parts) == 4 and parts[2] == "season":
                season = CATALOGUE["seasons"].get(f"{title['id']}/{parts[3]}")
                if season is not None:
                    return self.json(200, season)
        if len(parts) == 2 and parts[0] == "person" and parts[1].isdigit() and int(parts[1]) in PEOPLE:
            return self.json(200, person_reply(PEOPLE[int(parts[1])], append))
        self.json(404, {"status_message": "The resource you requested could not be found."})

    def json(self, status, body):
        self.send(status, json.dumps(body).encode(), "application/json;charset=utf-8")

    def send(self, status, data, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print(f"movie stub on http://127.0.0.1:{server.server_port}", flush=True)
    server.serve_forever()
